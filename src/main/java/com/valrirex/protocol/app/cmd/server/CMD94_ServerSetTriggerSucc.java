package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 为逻辑设备设置触发器
 */
public class CMD94_ServerSetTriggerSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x94;

	public CMD94_ServerSetTriggerSucc() {
		this.CMDByte = Command;
	}
}
