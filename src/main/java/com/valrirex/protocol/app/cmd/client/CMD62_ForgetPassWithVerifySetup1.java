package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 忘记密码第一步: asks for a validate code. Answered by CMD63 with its uuid.
 */
public class CMD62_ForgetPassWithVerifySetup1 extends ClientCommand {
	public final static byte Command = 0x62;
	private String username;
	private String email;
	private String phone;

	public CMD62_ForgetPassWithVerifySetup1(String username, String email, String phone) {
		this.CMDByte = Command;
		this.username = username;
		this.email = email;
		this.phone = phone;
	}
}
