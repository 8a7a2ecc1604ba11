package com.valrirex.protocol.udp.cmd.device;

import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UDeviceCommand;

import java.io.IOException;

/**
 * DEVICE answers UCMD00_InitialDevice
 * Command  | result
 * 0x01       $result (0 success, else the device's error code)
 */
public class UCMD01_DeviceIntialResult extends UDeviceCommand {

    public final static byte Command = 0x01;
    private byte result;

    public UCMD01_DeviceIntialResult() {
        this.CMDByte = Command;
    }

    public UCMD01_DeviceIntialResult(byte result) {
        this.CMDByte = Command;
        setResult(result);
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    @Override
    public final byte[] pack() throws IOException, CommandException {
        return new byte[] { this.CMDByte, getResult() };
    }

    @Override
    public final UDeviceCommand parse(byte[] bytes) throws CommandException {
        if (bytes == null || bytes.length < 2) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        this.CMDByte = bytes[0];
        setResult(bytes[1]);
        return this;
    }

    @Override
    public String toString() {
        return "result:" + getResult();
    }
}
