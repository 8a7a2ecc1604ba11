package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 用户注册的结果返回
 */
public class CMD0B_ServerRegisterResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x0B;

	public CMD0B_ServerRegisterResult() {
		this.CMDByte = Command;
	}
}
