package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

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

    public DCMD07_ServerDeletePlugInDeviceCommand(byte[] sn) {
        this.CMDByte = Command;
        this.sn = sn;
    }

    public byte[] getSn() {
        return sn;
    }

    @Override
    public DCMD07_ServerDeletePlugInDeviceCommand decodeBody(byte[] command) throws CommandException {
        if (command == null || command.length < 8) {
            throw new CommandException(-4, ErrorCode.getErrMsg(-4));
        }
        this.CMDByte = command[0];
        this.sn = Utils.subData(command, 1, 7);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        ParamValidator.validate(new NamedValue<byte[], Integer>("sn", sn, 7));
        byte[] body = new byte[8];
        body[0] = this.CMDByte;
        System.arraycopy(sn, 0, body, 1, sn.length);
        return body;
    }
}
