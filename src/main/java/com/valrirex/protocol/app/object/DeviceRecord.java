package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.DeviceHelper;

import java.io.IOException;

/**
 * A device as it travels in a command body: identity, flags and the hex of its writeState().
 */
public class DeviceRecord {
	public String id;
	public String pid;
	public String name;
	public String place;
	public int type;
	public boolean online;
	public boolean center;
	public int version;
	public String state;

	public static DeviceRecord of(CommonDevice device) throws IOException {
		DeviceRecord r = new DeviceRecord();
		r.id = device.getId();
		r.pid = device.getPid();
		r.name = device.getName();
		r.place = device.getPlace();
		r.type = device.getType();
		r.online = device.isOnline();
		r.center = device.isCenter();
		r.version = device.getVersion();
		r.state = Utils.byte2Hex(device.writeState());
		return r;
	}

	/**
	 * Builds the app's device through DeviceHelper, so the registered parser picks the model class
	 * from the type; IOException for a type it does not know.
	 */
	public CommonDevice toDevice() throws IOException {
		CommonDevice device = DeviceHelper.createDevice(id, type, center, online, state, null);
		device.setPid(pid);
		device.setName(name);
		device.setPlace(place);
		device.setVersion(version);
		return device;
	}
}
