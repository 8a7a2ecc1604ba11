package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 获取所有设备; no body. Answered by CMD05.
 */
public class CMD04_GetAllDeviceList extends ClientCommand {
	public final static byte Command = 0x04;

	public CMD04_GetAllDeviceList() {
		this.CMDByte = Command;
	}
}
