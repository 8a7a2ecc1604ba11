package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务端向遥控器发送配置信息
 */
public class CMD74_ServerReturnParameter extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x74;

	public CMD74_ServerReturnParameter() {
		this.CMDByte = Command;
	}
}
