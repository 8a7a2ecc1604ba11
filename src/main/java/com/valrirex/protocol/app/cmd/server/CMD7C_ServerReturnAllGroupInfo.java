package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回所有组的信息
 */
public class CMD7C_ServerReturnAllGroupInfo extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x7C;

	public CMD7C_ServerReturnAllGroupInfo() {
		this.CMDByte = Command;
	}
}
