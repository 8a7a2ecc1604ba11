package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 修改密码: user name, new password, then old password.
 */
public class CMD58_ChangePwd extends ClientCommand {
	public final static byte Command = 0x58;
	private String username;
	private String newPassword;
	private String oldPassword;

	public CMD58_ChangePwd(String username, String newPassword, String oldPassword) {
		this.CMDByte = Command;
		this.username = username;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}
}
