package com.valrirex.protocol.common;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数校验
 */
public final class ParamValidator {

    private ParamValidator() {
    }

    /**
     * Throws -3 when the array is null or its length is not the expected one.
     */
    public static void validate(NamedValue<byte[], Integer> p) throws CommandException {
        byte[] v = p.getValue();
        if (v == null || v.length != p.getExpected()) {
            throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR,
                                       ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR) + p.getName());
        }
    }

    /**
     * Power list as a count byte followed by a (way, on) byte pair per entry; null gives {0}.
     */
    public static byte[] encodePowers(List<Power> powers) {
        int n = powers == null ? 0 : powers.size();
        byte[] b = new byte[1 + 2 * n];
        b[0] = (byte) n;
        for (int i = 0; i < n; i++) {
            b[1 + 2 * i] = (byte) powers.get(i).getWay();
            b[2 + 2 * i] = (byte) (powers.get(i).isOn() ? 1 : 0);
        }
        return b;
    }

    /**
     * Reads what encodePowers writes from the start of data; bytes after it are ignored. Data too
     * short for its count gives an empty list.
     */
    public static List<Power> decodePowers(byte[] data) {
        List<Power> powers = new ArrayList<Power>();
        if (data == null || data.length == 0 || data.length < 1 + 2 * Utils.readByte(data[0])) {
            return powers;
        }
        for (int i = 0; i < Utils.readByte(data[0]); i++) {
            powers.add(new Power(Utils.readByte(data[1 + 2 * i]), data[2 + 2 * i] != 0));
        }
        return powers;
    }
}
