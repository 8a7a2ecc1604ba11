package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class LEDDeviceTest {

	@Test
	public void writeAndReadKeepThePowerList() throws Exception {
		LEDDevice led = new LEDDevice("04aa", "00bb", "led", "hall", true, Arrays.asList(new Power(0, true), new Power(1, false)), 70);
		LEDDevice back = (LEDDevice) new LEDDevice().read(led.write());
		assertEquals("[(way:0, on:true), (way:1, on:false)]", back.getPowerList().toString());
		assertEquals(70, back.getBright());
		assertEquals("hall", back.getPlace());
	}

	@Test
	public void copyKeepsNullTexts() {
		LEDDevice copy = new LEDDevice(new LEDDevice());
		assertNull(copy.getId());
		assertNull(copy.getPid());
		assertNull(copy.getName());
		assertNull(copy.getPlace());
	}
}
