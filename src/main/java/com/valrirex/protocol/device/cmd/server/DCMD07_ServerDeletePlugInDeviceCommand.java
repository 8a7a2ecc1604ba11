package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 服务器要求设备删除子设备
 * Command | sn
 * 0x07  $sn[7]
 */
public class DCMD07_ServerDeletePlugInDeviceCommand extends DServerCommand {

    public final static byte Command = 0x07;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    public DCMD07_ServerDeletePlugInDeviceCommand() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD07_ServerDeletePlugInDeviceCommand decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 8);
        this.sn = Utils.subData(command, 1, 7);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return DBody.join(this.CMDByte, DBody.sn(sn));
    }
}
