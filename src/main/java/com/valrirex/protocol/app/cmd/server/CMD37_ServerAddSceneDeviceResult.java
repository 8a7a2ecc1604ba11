package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 将设别添加到情景模式
 */
public class CMD37_ServerAddSceneDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x37;

	public CMD37_ServerAddSceneDeviceResult() {
		this.CMDByte = Command;
	}
}
