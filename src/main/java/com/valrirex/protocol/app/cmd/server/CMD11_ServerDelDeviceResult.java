package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 删除设备
 */
public class CMD11_ServerDelDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x11;

	public CMD11_ServerDelDeviceResult() {
		this.CMDByte = Command;
	}
}
