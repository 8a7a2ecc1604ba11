package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 允许登陆
 */
public class CMD01_ServerLoginPermit extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x01;

	public CMD01_ServerLoginPermit() {
		this.CMDByte = Command;
	}
}
