package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

/**
 * 设备命令体的公共编解码：命令字在前，其后依次为各字段
 */
public final class DBody {

    private DBody() {
    }

    /**
     * 命令数据不足min字节时抛-4，否则返回命令字
     */
    public static byte head(byte[] command, int min) throws CommandException {
        if (command == null || command.length < min) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        return command[0];
    }

    /**
     * 从off起到末尾的数据
     */
    public static byte[] rest(byte[] command, int off) {
        return Utils.subData(command, off, command.length - off);
    }

    /**
     * 校验sn为7字节，返回sn
     */
    public static byte[] sn(byte[] sn) throws CommandException {
        ParamValidator.validate(new NamedValue<byte[], Integer>("sn", sn, 7));
        return sn;
    }

    /**
     * 命令字后接各段数据；有段为null时抛-3
     */
    public static byte[] join(byte cmd, byte[]... parts) throws CommandException {
        int len = 1;
        for (byte[] p : parts) {
            if (p == null) {
                throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
            }
            len += p.length;
        }
        byte[] body = new byte[len];
        body[0] = cmd;
        int off = 1;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, body, off, p.length);
            off += p.length;
        }
        return body;
    }
}
