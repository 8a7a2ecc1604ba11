package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 普通设备排序
 */
public class CMD2B_ServerSortNormalDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x2B;

	public CMD2B_ServerSortNormalDeviceResult() {
		this.CMDByte = Command;
	}
}
