package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 设备主动断开连接
 * Command
 * 0x04
 */
public class DCMD04_DeviceDisconnect extends DClientCommand {

    public final static byte Command = 0x04;

    public DCMD04_DeviceDisconnect() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD04_DeviceDisconnect decodeBody(byte[] command) throws CommandException {
        if (command == null || command.length < 1) {
            throw new CommandException(-4, ErrorCode.getErrMsg(-4));
        }
        this.CMDByte = command[0];
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return new byte[] { this.CMDByte };
    }
}
