package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备上报状态
 * Command | sn | state
 * $Command  $sn[7]  $state...
 */
public abstract class DStateCommand extends DClientCommand {

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    /**
     * 状态数据
     */
    private byte[] state;

    protected DStateCommand(byte command) {
        this.CMDByte = command;
    }

    protected DStateCommand(byte command, byte[] sn, byte[] state) {
        this.CMDByte = command;
        this.sn = sn;
        this.state = state;
    }

    public byte[] getSn() {
        return sn;
    }

    public byte[] getState() {
        return state;
    }

    @Override
    public DStateCommand decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 8);
        this.sn = Utils.subData(command, 1, 7);
        this.state = DBody.rest(command, 8);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return DBody.join(this.CMDByte, DBody.sn(sn), state);
    }
}
