package com.valrirex.protocol.app.cmd.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavan.yuein.model.RGBLight;
import com.valrirex.protocol.app.cmd.CommandCodec;
import com.valrirex.protocol.common.Utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class CMD08_ControlDeviceTest {

	@Test
	public void carriesTheWholeStateOfAnRGBLight() throws Exception {
		RGBLight light = new RGBLight("0a01", "0a01", "lamp", null, true, true, (byte) 2, (byte) 80, (byte) 200, (byte) 10, (byte) 30);
		byte[] frame = CommandCodec.getInstance().encode(new CMD08_ControlDevice(light));
		assertEquals(0x08, frame[13]);
		JsonObject body = JsonParser.parseString(new String(Utils.unGZip(Utils.subData(frame, 14, frame.length - 14)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals("0a01", body.get("devid").getAsString());
		String state = body.get("state").getAsString();
		assertEquals(Utils.byte2Hex(light.writeState()), state);

		RGBLight back = new RGBLight();
		back.readState(Utils.hex2Bytes(state));
		assertTrue(back.isOn());
		assertEquals(2, back.getMode());
		assertEquals(80, back.getBrightness());
		assertEquals((byte) 200, back.getRed());
		assertEquals(10, back.getGreen());
		assertEquals(30, back.getBlue());
	}
}
