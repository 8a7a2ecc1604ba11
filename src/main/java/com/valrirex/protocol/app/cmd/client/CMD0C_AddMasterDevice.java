package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 添加主设备: pass is the device password, mac its id ("00" + 12 hex digits).
 */
public class CMD0C_AddMasterDevice extends ClientCommand {
	public final static byte Command = 0x0C;
	private String pass;
	private String mac;
	private String name;
	private String place;
	private int type;

	public CMD0C_AddMasterDevice(String pass, String mac, String name, String place, int type) {
		this.CMDByte = Command;
		this.pass = pass;
		this.mac = mac;
		this.name = name;
		this.place = place;
		this.type = type;
	}
}
