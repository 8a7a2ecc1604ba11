package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 遥控器指令返回
 */
public class CMD55_ServerControlResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x55;

	public CMD55_ServerControlResult() {
		this.CMDByte = Command;
	}
}
