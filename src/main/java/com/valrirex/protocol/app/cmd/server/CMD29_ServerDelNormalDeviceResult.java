package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 删除普通设备
 */
public class CMD29_ServerDelNormalDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x29;

	public CMD29_ServerDelNormalDeviceResult() {
		this.CMDByte = Command;
	}
}
