package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 退出登陆; no body.
 */
public class CMD50_Logout extends ClientCommand {
	public final static byte Command = 0x50;

	public CMD50_Logout() {
		this.CMDByte = Command;
	}
}
