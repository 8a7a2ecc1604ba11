package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 连接请求, sent first on every connection; no body.
 */
public class CMD00_ConnectRequet extends ClientCommand {
	public final static byte Command = 0x00;

	public CMD00_ConnectRequet() {
		this.CMDByte = Command;
	}
}
