package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.device.CommonDevice;

import java.io.Serializable;

/**
 * What a timer does: its target device, carrying the state to set when the timer fires.
 */
public class CtrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private CommonDevice device;

	public CtrlInfo(CommonDevice device) {
		this.device = device;
	}

	public CommonDevice getDevice() {
		return device;
	}
}
