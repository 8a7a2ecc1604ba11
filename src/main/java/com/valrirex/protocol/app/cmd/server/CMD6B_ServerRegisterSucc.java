package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务器返回注册用户成功的初步响应
 */
public class CMD6B_ServerRegisterSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x6B;

	public CMD6B_ServerRegisterSucc() {
		this.CMDByte = Command;
	}
}
