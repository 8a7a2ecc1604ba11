package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;

/**
 * 控制设备: sets the device to the whole state it carries (hex of its writeState()). Answered by
 * CMD09 with the device.
 */
public class CMD08_ControlDevice extends ClientCommand {
	public final static byte Command = 0x08;
	private String devid;
	private int type;
	private String state;

	public CMD08_ControlDevice(CommonDevice device) throws IOException {
		this.CMDByte = Command;
		this.devid = device.getId();
		this.type = device.getType();
		this.state = Utils.byte2Hex(device.writeState());
	}
}
