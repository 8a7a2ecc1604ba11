package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 忘记密码第二步: sets the new password with the uuid and validate code.
 */
public class CMD64_ForgetPassWithVerifySetup2 extends ClientCommand {
	public final static byte Command = 0x64;
	private String username;
	private String email;
	private String phone;
	private String newPassword;
	private String uuid;
	private String code;

	public CMD64_ForgetPassWithVerifySetup2(String username, String email, String phone, String newPassword, String uuid, String code) {
		this.CMDByte = Command;
		this.username = username;
		this.email = email;
		this.phone = phone;
		this.newPassword = newPassword;
		this.uuid = uuid;
		this.code = code;
	}
}
