package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 删除情景模式
 */
public class CMD31_ServerDelSceneResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x31;

	public CMD31_ServerDelSceneResult() {
		this.CMDByte = Command;
	}
}
