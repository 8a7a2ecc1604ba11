package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 服务器请求由APP接管设备
 * Command
 * 0x0C
 */
public class DCMD0C_ServerRequestAPPTakeOver extends DServerCommand {

    public final static byte Command = 0x0C;

    public DCMD0C_ServerRequestAPPTakeOver() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD0C_ServerRequestAPPTakeOver decodeBody(byte[] command) throws CommandException {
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
