package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 中转服务器发给服务端认证用户信息的结果
 */
public class CMD69_ServerReturnValidateCode extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x69;

	public CMD69_ServerReturnValidateCode() {
		this.CMDByte = Command;
	}
}
