package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务端比对遥控器与设备信息
 */
public class CMD72_ServerVerifyCodeSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x72;

	public CMD72_ServerVerifyCodeSucc() {
		this.CMDByte = Command;
	}
}
