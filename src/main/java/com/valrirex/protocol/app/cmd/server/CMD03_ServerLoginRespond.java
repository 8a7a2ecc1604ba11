package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.UserInfo;

/**
 * 服务端处理用户登陆: the logged-in user.
 */
public class CMD03_ServerLoginRespond extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x03;
	private UserInfo info;

	public CMD03_ServerLoginRespond() {
		this.CMDByte = Command;
	}

	public UserInfo getInfo() {
		return info;
	}
}
