package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 控制组一个设备的状态
 */
public class CMD8E_ServerControlGroupDeviceSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x8E;

	public CMD8E_ServerControlGroupDeviceSucc() {
		this.CMDByte = Command;
	}
}
