package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 服务器心跳
 * Command
 * 0xFF
 */
public class DCMDFF_ServerHeartbeatCommand extends DServerCommand {

    public final static byte Command = (byte) 0xFF;

    public DCMDFF_ServerHeartbeatCommand() {
        this.CMDByte = Command;
    }

    @Override
    public DCMDFF_ServerHeartbeatCommand decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 1);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return new byte[] { this.CMDByte };
    }
}
