package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 修改组
 */
public class CMD7A_ServerModifyGroupSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x7A;

	public CMD7A_ServerModifyGroupSucc() {
		this.CMDByte = Command;
	}
}
