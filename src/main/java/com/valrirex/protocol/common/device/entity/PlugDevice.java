package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 插座类设备: its state is the power list, a count byte then a (way, on) pair per way.
 */
public class PlugDevice extends CommonDevice {
	private static final long serialVersionUID = 1L;
	private List<Power> powerList = new ArrayList<Power>();

	@Override
	public byte[] writeState() {
		return ParamValidator.encodePowers(powerList);
	}

	@Override
	public Device readState(byte[] data) {
		powerList = ParamValidator.decodePowers(data);
		return this;
	}

	@Override
	public String toString() {
		return "(" + super.toString() + ", power:" + powerList + ")";
	}
}
