package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 将设备从情景模式中清除
 */
public class CMD39_ServerDelSceneDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x39;

	public CMD39_ServerDelSceneDeviceResult() {
		this.CMDByte = Command;
	}
}
