package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DBody;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 服务器对某个子设备的命令
 * Command | sn
 * $Command  $sn[7]
 */
public abstract class DSnCommand extends DServerCommand {

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    protected DSnCommand(byte command) {
        this.CMDByte = command;
    }

    @Override
    public DSnCommand decodeBody(byte[] command) throws CommandException {
        this.CMDByte = DBody.head(command, 8);
        this.sn = Utils.subData(command, 1, 7);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return DBody.join(this.CMDByte, DBody.sn(sn));
    }
}
