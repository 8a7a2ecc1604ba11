package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.exception.CommandException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 服务端返回所有设备信息. Records of a type the app does not know are left out.
 */
public class CMD05_ServerRespondAllDeviceList extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x05;
	private List<CommonDevice> deviceList = new ArrayList<CommonDevice>();

	public CMD05_ServerRespondAllDeviceList() {
		this.CMDByte = Command;
	}

	@Override
	public ServerCommand parse(byte[] data) throws CommandException {
		CMD05_ServerRespondAllDeviceList cmd = (CMD05_ServerRespondAllDeviceList) super.parse(data);
		cmd.deviceList.removeAll(Collections.singleton(null));
		return cmd;
	}

	public List<CommonDevice> getDeviceList() {
		return deviceList;
	}
}
