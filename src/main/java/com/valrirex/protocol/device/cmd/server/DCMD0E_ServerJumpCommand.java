package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 服务器要求设备改连另一服务器
 * Command | ip | port
 * 0x0E  $ip[4]  $port[2]
 */
public class DCMD0E_ServerJumpCommand extends DServerCommand {

    public final static byte Command = 0x0E;

    /**
     * 服务器IP（4字节）
     */
    private byte[] ip;

    /**
     * 服务器端口（2字节，小端序）
     */
    private byte[] port;

    public DCMD0E_ServerJumpCommand() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD0E_ServerJumpCommand decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 7);
        this.ip = Utils.subData(command, 1, 4);
        this.port = Utils.subData(command, 5, 2);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        ParamValidator.validate(new NamedValue<byte[], Integer>("ip", ip, 4));
        ParamValidator.validate(new NamedValue<byte[], Integer>("port", port, 2));
        return DBody.join(this.CMDByte, ip, port);
    }
}
