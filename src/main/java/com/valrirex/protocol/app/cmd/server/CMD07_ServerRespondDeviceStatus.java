package com.valrirex.protocol.app.cmd.server;

/**
 * 返回设备的状态, as a complete device record.
 */
public class CMD07_ServerRespondDeviceStatus extends DeviceResultCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x07;

	public CMD07_ServerRespondDeviceStatus() {
		this.CMDByte = Command;
	}
}
