package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 校验验证码 of the uuid CMD63 returned.
 */
public class CMD71_VerifyCode extends ClientCommand {
	public final static byte Command = 0x71;
	private String uuid;
	private String code;

	public CMD71_VerifyCode(String uuid, String code) {
		this.CMDByte = Command;
		this.uuid = uuid;
		this.code = code;
	}
}
