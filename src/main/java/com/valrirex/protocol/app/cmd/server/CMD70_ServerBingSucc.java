package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 客户端向服务端发送二级配对信息
 */
public class CMD70_ServerBingSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x70;

	public CMD70_ServerBingSucc() {
		this.CMDByte = Command;
	}
}
