package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 修改用户信息
 */
public class CMD15_ServerModifyUserResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x15;

	public CMD15_ServerModifyUserResult() {
		this.CMDByte = Command;
	}
}
