package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 新增一个组
 */
public class CMD76_ServerAddGroupSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x76;

	public CMD76_ServerAddGroupSucc() {
		this.CMDByte = Command;
	}
}
