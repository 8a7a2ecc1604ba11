package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 设备状态变化时立即上报
 * Command | sn | state
 * 0x0B  $sn[7]  $state...
 */
public class DCMD0B_DeviceImmediateUp extends DClientCommand {

    public final static byte Command = 0x0B;

    /**
     * 设备SN（7字节）
     */
    private byte[] sn;

    /**
     * 状态数据
     */
    private byte[] state;

    public DCMD0B_DeviceImmediateUp() {
        this.CMDByte = Command;
    }

    public DCMD0B_DeviceImmediateUp(byte[] sn, byte[] state) {
        this.CMDByte = Command;
        this.sn = sn;
        this.state = state;
    }

    public byte[] getSn() {
        return sn;
    }

    public byte[] getState() {
        return state;
    }

    @Override
    public DCMD0B_DeviceImmediateUp decodeBody(byte[] command) throws CommandException {
        if (command == null || command.length < 8) {
            throw new CommandException(-4, ErrorCode.getErrMsg(-4));
        }
        this.CMDByte = command[0];
        this.sn = Utils.subData(command, 1, 7);
        this.state = Utils.subData(command, 8, command.length - 8);
        return this;
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        ParamValidator.validate(new NamedValue<byte[], Integer>("sn", sn, 7));
        if (state == null) {
            throw new CommandException(-3, ErrorCode.getErrMsg(-3));
        }
        byte[] body = new byte[8 + state.length];
        body[0] = this.CMDByte;
        System.arraycopy(sn, 0, body, 1, sn.length);
        System.arraycopy(state, 0, body, 8, state.length);
        return body;
    }
}
