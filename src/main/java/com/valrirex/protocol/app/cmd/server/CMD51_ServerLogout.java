package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 退出登陆
 */
public class CMD51_ServerLogout extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x51;

	public CMD51_ServerLogout() {
		this.CMDByte = Command;
	}
}
