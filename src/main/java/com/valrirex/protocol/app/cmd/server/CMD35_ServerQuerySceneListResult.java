package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 获得情景模式列表
 */
public class CMD35_ServerQuerySceneListResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x35;

	public CMD35_ServerQuerySceneListResult() {
		this.CMDByte = Command;
	}
}
