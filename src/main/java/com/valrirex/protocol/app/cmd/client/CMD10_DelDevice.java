package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 删除设备.
 */
public class CMD10_DelDevice extends ClientCommand {
	public final static byte Command = 0x10;
	private String devid;

	public CMD10_DelDevice(String devid) {
		this.CMDByte = Command;
		this.devid = devid;
	}
}
