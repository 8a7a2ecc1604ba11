package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 删除计时器 by its TimerTask id.
 */
public class CMD22_DelTimer extends ClientCommand {
	public final static byte Command = 0x22;
	private int id;

	public CMD22_DelTimer(int id) {
		this.CMDByte = Command;
		this.id = id;
	}
}
