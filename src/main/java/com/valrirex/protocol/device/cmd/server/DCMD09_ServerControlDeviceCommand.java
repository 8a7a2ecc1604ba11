package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 服务器控制设备，state为目标状态
 * Command | sn | state
 * 0x09  $sn[7]  $state...
 */
public class DCMD09_ServerControlDeviceCommand extends DServerCommand {

    public final static byte Command = 0x09;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    /**
     * 状态数据
     */
    private byte[] state;

    public DCMD09_ServerControlDeviceCommand() {
        this.CMDByte = Command;
    }

    public DCMD09_ServerControlDeviceCommand(byte[] sn, byte[] state) {
        this.CMDByte = Command;
        this.sn = sn;
        this.state = state;
    }

    public byte[] getSn() {
        return sn;
    }

    @Override
    public DCMD09_ServerControlDeviceCommand decodeBody(byte[] command) throws CommandException {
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
