package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 添加主设备的结果
 */
public class CMD0D_ServerAddMasterDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x0D;

	public CMD0D_ServerAddMasterDeviceResult() {
		this.CMDByte = Command;
	}
}
