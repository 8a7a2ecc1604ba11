package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 创建情景模式
 */
public class CMD2F_ServerAddSceneResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x2F;

	public CMD2F_ServerAddSceneResult() {
		this.CMDByte = Command;
	}
}
