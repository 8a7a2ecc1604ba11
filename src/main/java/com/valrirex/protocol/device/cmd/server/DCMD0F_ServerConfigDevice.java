package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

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

    public DCMD0F_ServerConfigDevice(byte[] config) {
        this.CMDByte = Command;
        this.config = config;
    }

    public byte[] getConfig() {
        return config;
    }

    @Override
    public DCMD0F_ServerConfigDevice decodeBody(byte[] command) throws CommandException {
        if (command == null || command.length < 1) {
            throw new CommandException(-4, ErrorCode.getErrMsg(-4));
        }
        this.CMDByte = command[0];
        this.config = Utils.subData(command, 1, command.length - 1);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        if (config == null) {
            throw new CommandException(-3, ErrorCode.getErrMsg(-3));
        }
        byte[] body = new byte[1 + config.length];
        body[0] = this.CMDByte;
        System.arraycopy(config, 0, body, 1, config.length);
        return body;
    }
}
