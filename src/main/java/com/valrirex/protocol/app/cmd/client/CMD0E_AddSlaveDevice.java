package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 添加从设备 sn under the master device pid.
 */
public class CMD0E_AddSlaveDevice extends ClientCommand {
	public final static byte Command = 0x0E;
	private String pass;
	private String sn;
	private String pid;
	private String name;
	private String place;
	private int type;
	private String extra;

	public CMD0E_AddSlaveDevice(String pass, String sn, String pid, String name, String place, int type, String extra) {
		this.CMDByte = Command;
		this.pass = pass;
		this.sn = sn;
		this.pid = pid;
		this.name = name;
		this.place = place;
		this.type = type;
		this.extra = extra;
	}
}
