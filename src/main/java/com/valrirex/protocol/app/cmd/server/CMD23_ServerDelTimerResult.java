package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 删除计时器
 */
public class CMD23_ServerDelTimerResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x23;

	public CMD23_ServerDelTimerResult() {
		this.CMDByte = Command;
	}
}
