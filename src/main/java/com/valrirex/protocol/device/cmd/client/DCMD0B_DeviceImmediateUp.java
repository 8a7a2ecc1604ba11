package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备状态变化时立即上报
 * Command | sn | state
 * 0x0B  $sn[7]  $state...
 */
public class DCMD0B_DeviceImmediateUp extends DClientCommand {

    public final static byte Command = 0x0B;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    /**
     * 状态数据
     */
    private byte[] state;

    public DCMD0B_DeviceImmediateUp() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD0B_DeviceImmediateUp decodeBody(byte[] command) throws CommandException {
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
