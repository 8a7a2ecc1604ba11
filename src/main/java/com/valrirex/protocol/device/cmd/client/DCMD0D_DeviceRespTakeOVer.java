package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 设备回复APP接管请求
 * Command | result
 * 0x0D  $result
 */
public class DCMD0D_DeviceRespTakeOVer extends DClientCommand {

    public final static byte Command = 0x0D;

    /**
     * 结果，0为成功
     */
    private byte result;

    public DCMD0D_DeviceRespTakeOVer() {
        this.CMDByte = Command;
    }

    @Override
    public DCMD0D_DeviceRespTakeOVer decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 2);
        this.result = command[1];
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return new byte[] { this.CMDByte, result };
    }
}
