package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备回复删除子设备的结果
 * Command | result | sn
 * 0x08  $result  $sn[7]
 */
public class DCMD08_DeviceRespDeletePlugInDevice extends DClientCommand {

    public final static byte Command = 0x08;

    /**
     * 结果，0为成功
     */
    private byte result;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    public DCMD08_DeviceRespDeletePlugInDevice() {
        this.CMDByte = Command;
    }

    public DCMD08_DeviceRespDeletePlugInDevice(byte result, byte[] sn) {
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
    public DCMD08_DeviceRespDeletePlugInDevice decodeBody(byte[] command) throws CommandException {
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
