package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 服务器下发设备配置
 * Command | config
 * 0x0F  $config...
 */
public class DCMD0F_ServerConfigDevice extends DServerCommand {

    public final static byte Command = 0x0F;

    /**
     * 配置数据
     */
    private byte[] config;

    public DCMD0F_ServerConfigDevice() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD0F_ServerConfigDevice decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 1);
        this.config = DBody.rest(command, 1);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return DBody.join(this.CMDByte, config);
    }
}
