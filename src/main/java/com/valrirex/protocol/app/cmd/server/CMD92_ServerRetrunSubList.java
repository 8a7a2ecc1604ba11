package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回子列表
 */
public class CMD92_ServerRetrunSubList extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x92;

	public CMD92_ServerRetrunSubList() {
		this.CMDByte = Command;
	}
}
