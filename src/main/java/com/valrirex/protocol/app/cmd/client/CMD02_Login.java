package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

import java.util.TimeZone;

/**
 * 用户登陆 with the phone's time-zone offset in hours. Answered by CMD03.
 */
public class CMD02_Login extends ClientCommand {
	public final static byte Command = 0x02;
	private String username;
	private String password;
	private double offset;
	private int flag;

	public CMD02_Login(String username, String password, double offset, int flag) {
		this.CMDByte = Command;
		this.username = username;
		this.password = password;
		this.offset = offset;
		this.flag = flag;
	}

	/**
	 * The default time zone's current offset from UTC in hours, e.g. 8.0 or -3.5.
	 */
	public static double getSystemOffset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
	}
}
