package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 修改计时器
 */
public class CMD21_ServerModifyTimerResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x21;

	public CMD21_ServerModifyTimerResult() {
		this.CMDByte = Command;
	}
}
