package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 查询设备状态. Answered by CMD07.
 */
public class CMD06_QueryDeviceStatus extends ClientCommand {
	public final static byte Command = 0x06;
	private String devid;

	public CMD06_QueryDeviceStatus(String devid) {
		this.CMDByte = Command;
		this.devid = devid;
	}
}
