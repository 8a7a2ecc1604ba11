package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备上线后上报自身信息
 * Command | sn | type | version
 * 0x01  $sn[7]  $type  $version
 */
public class DCMD01_DeviceUpInfo extends DClientCommand {

    public final static byte Command = 0x01;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    /**
     * 设备类型
     */
    private byte type;

    /**
     * 固件版本
     */
    private byte version;

    public DCMD01_DeviceUpInfo() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD01_DeviceUpInfo decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 10);
        this.sn = Utils.subData(command, 1, 7);
        this.type = command[8];
        this.version = command[9];
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return DBody.join(this.CMDByte, DBody.sn(sn), new byte[] { type, version });
    }
}
