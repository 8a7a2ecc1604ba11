package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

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
        this.CMDByte = DBody.head(command, 1);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return new byte[] { this.CMDByte };
    }
}
