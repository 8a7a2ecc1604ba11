package com.valrirex.protocol.app.cmd.server;

/**
 * 出发遥控输入设备后返回结果, as a complete device record.
 */
public class CMD09_ServerControlResult extends DeviceResultCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x09;

	public CMD09_ServerControlResult() {
		this.CMDByte = Command;
	}
}
