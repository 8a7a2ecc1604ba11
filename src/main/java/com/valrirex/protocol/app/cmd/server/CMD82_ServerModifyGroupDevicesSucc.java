package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 修改一个多个组上的设备
 */
public class CMD82_ServerModifyGroupDevicesSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x82;

	public CMD82_ServerModifyGroupDevicesSucc() {
		this.CMDByte = Command;
	}
}
