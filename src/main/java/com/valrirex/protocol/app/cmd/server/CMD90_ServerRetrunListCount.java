package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回列表数量
 */
public class CMD90_ServerRetrunListCount extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x90;

	public CMD90_ServerRetrunListCount() {
		this.CMDByte = Command;
	}
}
