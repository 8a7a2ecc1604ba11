package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 返回城市环境信息
 */
public class CMD9C_ServerReturnCityEnv extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x9C;

	public CMD9C_ServerReturnCityEnv() {
		this.CMDByte = Command;
	}
}
