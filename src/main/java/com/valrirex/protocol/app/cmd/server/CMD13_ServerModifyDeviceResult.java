package com.valrirex.protocol.app.cmd.server;

/**
 * 修改设备, as a complete device record.
 */
public class CMD13_ServerModifyDeviceResult extends DeviceResultCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x13;

	public CMD13_ServerModifyDeviceResult() {
		this.CMDByte = Command;
	}
}
