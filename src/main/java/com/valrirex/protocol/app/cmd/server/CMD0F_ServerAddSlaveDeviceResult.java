package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 添加从设备的结果
 */
public class CMD0F_ServerAddSlaveDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x0F;

	public CMD0F_ServerAddSlaveDeviceResult() {
		this.CMDByte = Command;
	}
}
