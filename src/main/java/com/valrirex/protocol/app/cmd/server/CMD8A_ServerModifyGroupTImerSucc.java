package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * 修改一个设备的计时器
 */
public class CMD8A_ServerModifyGroupTImerSucc extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = (byte) 0x8A;

	public CMD8A_ServerModifyGroupTImerSucc() {
		this.CMDByte = Command;
	}
}
