package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务器返回用户名查询结果
 */
public class CMD67_ServerCheckUsernameAvailable extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x67;

	public CMD67_ServerCheckUsernameAvailable() {
		this.CMDByte = Command;
	}
}
