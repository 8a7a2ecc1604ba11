package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 增加一个设备到组
 */
public class CMD7E_ServerAddDevice2GroupSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x7E;

	public CMD7E_ServerAddDevice2GroupSucc() {
		this.CMDByte = Command;
	}
}
