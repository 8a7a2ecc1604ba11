package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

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

    public DCMD10_DeviceConfigSucc(byte[] sn) {
        this.CMDByte = Command;
        this.sn = sn;
    }

    public byte[] getSn() {
        return sn;
    }

    @Override
    public DCMD10_DeviceConfigSucc decodeBody(byte[] command) throws CommandException {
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
