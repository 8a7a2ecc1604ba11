package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 修改情景模式
 */
public class CMD33_ServerModifySceneResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x33;

	public CMD33_ServerModifySceneResult() {
		this.CMDByte = Command;
	}
}
