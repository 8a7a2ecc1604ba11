package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 删除一个组
 */
public class CMD78_ServerDelGroupSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x78;

	public CMD78_ServerDelGroupSucc() {
		this.CMDByte = Command;
	}
}
