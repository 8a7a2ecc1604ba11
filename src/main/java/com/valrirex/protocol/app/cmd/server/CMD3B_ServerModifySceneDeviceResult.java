package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 修改情景模式中的设备
 */
public class CMD3B_ServerModifySceneDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x3B;

	public CMD3B_ServerModifySceneDeviceResult() {
		this.CMDByte = Command;
	}
}
