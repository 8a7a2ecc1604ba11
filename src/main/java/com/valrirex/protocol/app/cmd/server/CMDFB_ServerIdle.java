package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务端闲置
 */
public class CMDFB_ServerIdle extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0xFB;

	public CMDFB_ServerIdle() {
		this.CMDByte = Command;
	}
}
