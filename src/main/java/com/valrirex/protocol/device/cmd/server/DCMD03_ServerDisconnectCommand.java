package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 服务器要求设备断开连接
 * Command
 * 0x03
 */
public class DCMD03_ServerDisconnectCommand extends DServerCommand {

    public final static byte Command = 0x03;

    public DCMD03_ServerDisconnectCommand() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD03_ServerDisconnectCommand decodeBody(byte[] command) throws CommandException {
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
