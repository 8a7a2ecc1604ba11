package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 获得普通设备的信息
 */
public class CMD2D_ServerQueryNormalDevices extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x2D;

	public CMD2D_ServerQueryNormalDevices() {
		this.CMDByte = Command;
	}
}
