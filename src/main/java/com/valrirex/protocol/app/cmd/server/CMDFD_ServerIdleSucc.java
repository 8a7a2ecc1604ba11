package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 服务端处理成功
 */
public class CMDFD_ServerIdleSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0xFD;

	public CMDFD_ServerIdleSucc() {
		this.CMDByte = Command;
	}
}
