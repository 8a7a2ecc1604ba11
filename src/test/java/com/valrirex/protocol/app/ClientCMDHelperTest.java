package com.valrirex.protocol.app;

import com.valrirex.protocol.app.cmd.CommandCodec;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.device.CommonDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ClientCMDHelperTest {

	@Test
	public void onlyValidKnownPacketsReachListenerAndSetTheSerial() throws Exception {
		final List<ServerCommand> received = new ArrayList<ServerCommand>();
		ClientCMDHelper helper = new ClientCMDHelper();
		helper.setCommandListener(new ClientCMDHelper.CommandListener() {
			public void onReceiveCommand(ServerCommand cmd) { received.add(cmd); }
			public CommonDevice parseDevice(String sn, int type, String state) { return null; }
		});
		CommandCodec codec = CommandCodec.getInstance();

		byte[] badChecksum = codec.encode((byte) 0x01, (short) 7, null);
		badChecksum[10] ^= 1;
		helper.onResolvedPacket(badChecksum);
		assertEquals(0, CommandCodec.readSerial(helper.getCommandBytes(new CMD04_GetAllDeviceList())));

		// A valid packet of an unknown code is dropped but still gives its serial.
		helper.onResolvedPacket(codec.encode((byte) 0x40, (short) 8, null));
		assertTrue(received.isEmpty());
		assertEquals(8, CommandCodec.readSerial(helper.getCommandBytes(new CMD04_GetAllDeviceList())));

		helper.onResolvedPacket(codec.encode((byte) 0xFF, (short) 9, "{\"CMDCode\":18,\"code\":5,\"msg\":\"x\"}"));
		CMDFF_ServerException error = (CMDFF_ServerException) received.get(0);
		assertEquals(-1, error.CMDByte);
		assertEquals(18, error.getCMDCode());
		assertEquals(5, error.getCode());
		assertEquals(9, CommandCodec.readSerial(helper.getCommandBytes(new CMD04_GetAllDeviceList())));
	}
}
