package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回所有组上一个设备的计时器
 */
public class CMD8C_ServerReturnGroupTimer extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x8C;

	public CMD8C_ServerReturnGroupTimer() {
		this.CMDByte = Command;
	}
}
