package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 客户端向服务器发送忘记密码提交结果
 */
public class CMD61_ServerForgetPwdResponse extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x61;

	public CMD61_ServerForgetPwdResponse() {
		this.CMDByte = Command;
	}
}
