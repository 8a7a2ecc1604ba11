package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 修改设备的名称和位置. Answered by CMD13 with the whole device.
 */
public class CMD12_ModifyDevice extends ClientCommand {
	public final static byte Command = 0x12;
	private String devid;
	private String name;
	private String place;

	public CMD12_ModifyDevice(String devid, String name, String place) {
		this.CMDByte = Command;
		this.devid = devid;
		this.name = name;
		this.place = place;
	}
}
