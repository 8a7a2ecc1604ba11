package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 设置城市地址
 */
public class CMD9A_ServerSetCitySucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x9A;

	public CMD9A_ServerSetCitySucc() {
		this.CMDByte = Command;
	}
}
