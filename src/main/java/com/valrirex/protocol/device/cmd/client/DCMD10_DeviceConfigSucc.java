package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备配置成功
 * Command | sn
 * 0x10  $sn[7]
 */
public class DCMD10_DeviceConfigSucc extends DClientCommand {

    public final static byte Command = 0x10;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    public DCMD10_DeviceConfigSucc() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD10_DeviceConfigSucc decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 8);
        this.sn = Utils.subData(command, 1, 7);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return DBody.join(this.CMDByte, DBody.sn(sn));
    }
}
