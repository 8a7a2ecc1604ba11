package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务端异常: the request code that failed (CMDCode, 0..255), the error code (ErrorHelper's) and a
 * message.
 */
public class CMDFF_ServerException extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0xFF;
	private int CMDCode;
	private int code;
	private String msg;

	public CMDFF_ServerException() {
		this.CMDByte = Command;
	}

	public CMDFF_ServerException(int CMDCode, int code, String msg) {
		this.CMDByte = Command;
		this.CMDCode = CMDCode;
		this.code = code;
		this.msg = msg;
	}

	public int getCMDCode() {
		return CMDCode;
	}

	public int getCode() {
		return code;
	}
}
