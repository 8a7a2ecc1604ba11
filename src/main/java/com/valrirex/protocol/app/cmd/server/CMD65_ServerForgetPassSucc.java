package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 验证码正确返回输入新密码的响应
 */
public class CMD65_ServerForgetPassSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x65;

	public CMD65_ServerForgetPassSucc() {
		this.CMDByte = Command;
	}
}
