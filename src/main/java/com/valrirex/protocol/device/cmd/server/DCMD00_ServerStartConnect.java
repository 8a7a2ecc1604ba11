package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 服务器开始连接，下发之后计算校验码用的密钥
 * Command | key
 * 0x00  $key[4]
 */
public class DCMD00_ServerStartConnect extends DServerCommand {

    public final static byte Command = 0x00;

    /**
     * 密钥（4字节）
     */
    private byte[] key;

    public DCMD00_ServerStartConnect() {
        this.CMDByte = Command;
    }

    public DCMD00_ServerStartConnect(byte[] key) {
        this.CMDByte = Command;
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }

    @Override
    public DCMD00_ServerStartConnect decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 5);
        this.key = Utils.subData(command, 1, 4);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        ParamValidator.validate(new NamedValue<byte[], Integer>("key", key, 4));
        return DBody.join(this.CMDByte, key);
    }
}
