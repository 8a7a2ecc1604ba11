package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 用户注册.
 */
public class CMD0A_Register extends ClientCommand {
	public final static byte Command = 0x0A;
	private String username;
	private String password;
	private String phone;
	private String email;

	public CMD0A_Register(String username, String password, String phone, String email) {
		this.CMDByte = Command;
		this.username = username;
		this.password = password;
		this.phone = phone;
		this.email = email;
	}
}
