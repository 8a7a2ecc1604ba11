package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 添加计时器
 */
public class CMD19_ServerAddTimerResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x19;

	public CMD19_ServerAddTimerResult() {
		this.CMDByte = Command;
	}
}
