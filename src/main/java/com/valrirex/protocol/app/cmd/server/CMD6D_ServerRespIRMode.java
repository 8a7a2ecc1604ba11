package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 客户端指定遥控器设备的工作模式
 */
public class CMD6D_ServerRespIRMode extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x6D;

	public CMD6D_ServerRespIRMode() {
		this.CMDByte = Command;
	}
}
