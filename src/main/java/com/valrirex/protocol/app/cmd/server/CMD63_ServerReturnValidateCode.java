package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 中转服务器校验验证码的结果: the uuid that CMD64 and CMD71 send back with the code.
 */
public class CMD63_ServerReturnValidateCode extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x63;
	private String uuid;

	public CMD63_ServerReturnValidateCode() {
		this.CMDByte = Command;
	}

	public String getUuid() {
		return uuid;
	}
}
