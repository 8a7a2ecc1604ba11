/*
 * Sensor model on CommonDevice. readState decodes a 16-bit reading, a battery state and an alarm
 * flag from the first four bytes, and writeState always returns the single byte 0x01.
 */
package com.norsavan.yuein.model;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.IOException;

/**
 * 气感的模型
 */
public class CODevice extends CommonDevice{

	
	private static final long serialVersionUID = -2335755472087994999L;
	
	private boolean alarm;
	private TwoStateDevice.Electricity electricity = TwoStateDevice.Electricity.UNDEFINED;
	private int value;
	public boolean isAlarm() {
		return alarm;
	}
	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public TwoStateDevice.Electricity getElectricity() {
		return electricity;
	}
	public void setElectricity(TwoStateDevice.Electricity electricity) {
		this.electricity = electricity;
	}

	@Override
	public Device readState(byte[] data) throws IOException {
		int idx = 0;
		// The reading is unsigned big-endian: 0x01, 0x2C gives 300.
		value = (data[idx++] & 0xff) << 8;
		value += data[idx++] & 0xff;
		electricity = TwoStateDevice.Electricity.valueOf(data[idx++]);
		// Any nonzero byte means alarm. Data shorter than four bytes throws
		// ArrayIndexOutOfBoundsException, and extra bytes are ignored.
		alarm = (data[idx++] == 0) ? false : true;
		return this;
	}

	@Override
	public byte[] writeState() throws IOException {
		// A fresh array is built on each call, independent of the fields.
		byte[] data = {0x01};
		return data;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", value:").append(value);
		builder.append(", electricity:").append(electricity);
		builder.append(", alarm:").append(alarm);
		builder.append(")");
		return builder.toString();
	}
	
	

}
