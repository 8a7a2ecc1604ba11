package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 设置客户端参数 (language, OS, app version; p1, p4 and p5 as the caller gives them) and the phone
 * time. Answered by CMD74.
 */
public class CMD73_SetParameter extends ClientCommand {
	public final static byte Command = 0x73;
	private int p1;
	private String language;
	private String os;
	private String p4;
	private boolean p5;
	private String appVersion;
	// ms since 1970 UTC
	private long phoneTime;

	public CMD73_SetParameter(int p1, String language, String os, String p4, boolean p5, String appVersion) {
		this.CMDByte = Command;
		this.p1 = p1;
		this.language = language;
		this.os = os;
		this.p4 = p4;
		this.p5 = p5;
		this.appVersion = appVersion;
	}

	public void setPhoneTime() {
		this.phoneTime = System.currentTimeMillis();
	}
}
