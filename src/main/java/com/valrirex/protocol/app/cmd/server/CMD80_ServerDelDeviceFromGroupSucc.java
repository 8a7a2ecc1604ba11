package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 删除组上的一个设备
 */
public class CMD80_ServerDelDeviceFromGroupSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x80;

	public CMD80_ServerDelDeviceFromGroupSucc() {
		this.CMDByte = Command;
	}
}
