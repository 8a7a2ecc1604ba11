package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 添加普通设备
 */
public class CMD27_ServerAddNormalDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x27;

	public CMD27_ServerAddNormalDeviceResult() {
		this.CMDByte = Command;
	}
}
