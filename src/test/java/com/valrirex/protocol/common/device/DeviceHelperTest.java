package com.valrirex.protocol.common.device;

import com.valrirex.protocol.common.device.entity.IRDevice;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class DeviceHelperTest {

	@After
	public void clearParser() {
		DeviceHelper.setParser(null);
	}

	@Test
	public void applyMaskKeepsMaskedBits() throws Exception {
		byte[] state = DeviceHelper.applyMask(new byte[] { (byte) 0xF0, 0x0F }, new byte[] { 0x0F, (byte) 0xFF },
				new byte[] { (byte) 0xAA, 0x00 });
		assertArrayEquals(new byte[] { (byte) 0xA0, 0x0F }, state);
	}

	@Test
	public void createDeviceFallsBackToDefaultStateWhenReadStateFails() throws Exception {
		DeviceHelper.setParser(new DeviceHelper.DeviceParser() {
			public CommonDevice parseFromDevice(String sn, int type, String state) { return new IRDevice(); }
		});
		IRDevice device = (IRDevice) DeviceHelper.createDevice("15aa", 21, null, true, "01", null);
		assertEquals("15aa", device.getId());
		assertTrue(device.isOnline());
		assertEquals(1, device.getPowerList().size());
		assertFalse(device.isPower());
	}
}
