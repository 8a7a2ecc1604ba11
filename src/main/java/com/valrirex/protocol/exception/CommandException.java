package com.valrirex.protocol.exception;

/**
 * 命令异常，带有ErrorCode中的错误码
 */
public class CommandException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public CommandException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
