package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回所有逻辑设备的触发信息
 */
public class CMD96_ServerReturnTriggerList extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x96;

	public CMD96_ServerReturnTriggerList() {
		this.CMDByte = Command;
	}
}
