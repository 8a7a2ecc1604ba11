package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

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
        this.CMDByte = DBody.head(command, 1);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return new byte[] { this.CMDByte };
    }
}
