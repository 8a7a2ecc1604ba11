package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 查询用户信息
 */
public class CMD17_ServerQueryUserResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x17;

	public CMD17_ServerQueryUserResult() {
		this.CMDByte = Command;
	}
}
