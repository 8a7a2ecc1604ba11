package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 设备回复添加子设备的结果
 * Command | result | sn
 * 0x06  $result  $sn[7]
 */
public class DCMD06_DeviceRespAddPlugInDevice extends DClientCommand {

    public final static byte Command = 0x06;

    /**
     * 结果，0为成功
     */
    private byte result;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    public DCMD06_DeviceRespAddPlugInDevice() {
        this.CMDByte = Command;
    }

    public DCMD06_DeviceRespAddPlugInDevice(byte result, byte[] sn) {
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
    public DCMD06_DeviceRespAddPlugInDevice decodeBody(byte[] command) throws CommandException {
        if (command == null || command.length < 9) {
            throw new CommandException(-4, ErrorCode.getErrMsg(-4));
        }
        this.CMDByte = command[0];
        this.result = command[1];
        this.sn = Utils.subData(command, 2, 7);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        ParamValidator.validate(new NamedValue<byte[], Integer>("sn", sn, 7));
        byte[] body = new byte[9];
        body[0] = this.CMDByte;
        body[1] = result;
        System.arraycopy(sn, 0, body, 2, sn.length);
        return body;
    }
}
