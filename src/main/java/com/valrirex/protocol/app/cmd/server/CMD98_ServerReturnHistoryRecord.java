package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回所有历史记录
 */
public class CMD98_ServerReturnHistoryRecord extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x98;

	public CMD98_ServerReturnHistoryRecord() {
		this.CMDByte = Command;
	}
}
