package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 查询设备的计时器. Answered by CMD25.
 */
public class CMD24_QueryTimer extends ClientCommand {
	public final static byte Command = 0x24;
	private String devid;

	public CMD24_QueryTimer(String devid) {
		this.CMDByte = Command;
		this.devid = devid;
	}
}
