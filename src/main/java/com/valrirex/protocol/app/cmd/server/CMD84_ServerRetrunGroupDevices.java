package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回所有组上的设备
 */
public class CMD84_ServerRetrunGroupDevices extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x84;

	public CMD84_ServerRetrunGroupDevices() {
		this.CMDByte = Command;
	}
}
