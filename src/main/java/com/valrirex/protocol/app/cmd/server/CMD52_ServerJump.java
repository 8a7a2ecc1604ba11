package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 要求客户服务器在指定IP地址上建立链接
 */
public class CMD52_ServerJump extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x52;

	public CMD52_ServerJump() {
		this.CMDByte = Command;
	}
}
