package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备回复某条命令的结果
 * Command | result | sn
 * $Command  $result  $sn[7]
 */
public abstract class DResultCommand extends DClientCommand {

    /**
     * 结果，0为成功
     */
    private byte result;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    protected DResultCommand(byte command) {
        this.CMDByte = command;
    }

    @Override
    public DResultCommand decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 9);
        this.result = command[1];
        this.sn = Utils.subData(command, 2, 7);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return DBody.join(this.CMDByte, new byte[] { result }, DBody.sn(sn));
    }
}
