package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 客户端想服务端查询设备状态
 */
public class CMD57_ServerQueryDeviceStatus extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x57;

	public CMD57_ServerQueryDeviceStatus() {
		this.CMDByte = Command;
	}
}
