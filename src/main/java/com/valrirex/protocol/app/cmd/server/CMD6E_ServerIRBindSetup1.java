package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 遥控器配件向客户端发送一级配对信息
 */
public class CMD6E_ServerIRBindSetup1 extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x6E;

	public CMD6E_ServerIRBindSetup1() {
		this.CMDByte = Command;
	}
}
