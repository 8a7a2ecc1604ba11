package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 为一个设备设置计时器
 */
public class CMD86_ServerAddGroupTimerSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x86;

	public CMD86_ServerAddGroupTimerSucc() {
		this.CMDByte = Command;
	}
}
