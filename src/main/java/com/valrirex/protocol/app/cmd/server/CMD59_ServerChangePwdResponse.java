package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务器返回修改密码的结果
 */
public class CMD59_ServerChangePwdResponse extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x59;

	public CMD59_ServerChangePwdResponse() {
		this.CMDByte = Command;
	}
}
