package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备回复控制命令的执行结果
 * Command | result | sn
 * 0x0A  $result  $sn[7]
 */
public class DCMD0A_DeviceRespExecResult extends DClientCommand {

    public final static byte Command = 0x0A;

    /**
     * 结果，0为成功
     */
    private byte result;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    public DCMD0A_DeviceRespExecResult() {
        this.CMDByte = Command;
    }

    public DCMD0A_DeviceRespExecResult(byte result, byte[] sn) {
        this.CMDByte = Command;
        this.result = result;
        this.sn = sn;
    }

    public byte getResult() {
        return result;
    }

    public byte[] getSn() {
        return sn;
    }

    @Override
    public DCMD0A_DeviceRespExecResult decodeBody(byte[] command) throws CommandException {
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
