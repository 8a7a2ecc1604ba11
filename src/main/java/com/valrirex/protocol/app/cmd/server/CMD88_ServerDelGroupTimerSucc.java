package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 删除一个设备的计时器
 */
public class CMD88_ServerDelGroupTimerSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x88;

	public CMD88_ServerDelGroupTimerSucc() {
		this.CMDByte = Command;
	}
}
