package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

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
        this.CMDByte = DBody.head(command, 1);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return new byte[] { this.CMDByte };
    }
}
