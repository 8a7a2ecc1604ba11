package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 获得情景模式中的所有设备
 */
public class CMD3D_ServerQuerySceneModeDevicesResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x3D;

	public CMD3D_ServerQuerySceneModeDevicesResult() {
		this.CMDByte = Command;
	}
}
