package com.valrirex.protocol.common.netty;

import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.cmd.CommandCodec;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.common.device.CommonDevice;

import io.netty.channel.ChannelHandlerContext;

import org.junit.Test;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class NettySocketTest {

	@Test(timeout = 30000)
	public void deviceListReplyArrivesAsModels() throws Exception {
		final CountDownLatch connected = new CountDownLatch(1);
		final BlockingQueue<ServerCommand> received = new LinkedBlockingQueue<ServerCommand>();
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		NettySocket socket = new NettySocket("127.0.0.1", server.getLocalPort(), new SocketChangeListener() {
			public void onConnect(ChannelHandlerContext ctx) { connected.countDown(); }
			public void onDisconnect(ChannelHandlerContext ctx) { }
			public void onReceiveCommand(ServerCommand cmd) { received.add(cmd); }
			// Like SessionManager.parseDevice: 1 = socket, 3 = door sensor, others unknown.
			public CommonDevice parseDevice(String sn, int type, String state) {
				return type == 1 ? new Switcher() : type == 3 ? new TwoStateDevice() : null;
			}
		});
		try {
			assertTrue(socket.connect(true));
			Socket peer = server.accept();
			assertTrue(connected.await(10, TimeUnit.SECONDS));
			socket.send(new CMD04_GetAllDeviceList());

			byte[] request = new byte[14];
			new DataInputStream(peer.getInputStream()).readFully(request);
			assertTrue(CommandCodec.getInstance().isValidPacket(request));
			assertEquals(0x04, request[13]);

			String json = "{\"deviceList\":[{\"id\":\"01aa\",\"type\":1,\"online\":true,\"state\":\"01\"},"
					+ "{\"id\":\"84cc\",\"type\":84,\"state\":\"01\"},"
					+ "{\"id\":\"03bb\",\"pid\":\"00cc\",\"name\":\"door\",\"type\":3,\"state\":\"0102\"}]}";
			peer.getOutputStream().write(CommandCodec.getInstance().encode((byte) 0x05, (short) 3, json));

			CMD05_ServerRespondAllDeviceList cmd = (CMD05_ServerRespondAllDeviceList) received.poll(10, TimeUnit.SECONDS);
			List<CommonDevice> list = cmd.getDeviceList();
			assertEquals(2, list.size());
			Switcher socketDevice = (Switcher) list.get(0);
			assertTrue(socketDevice.isOn());
			assertTrue(socketDevice.isOnline());
			TwoStateDevice door = (TwoStateDevice) list.get(1);
			assertTrue(door.isOn());
			assertEquals(TwoStateDevice.Electricity.MIDDLE, door.getElectricity());
			assertEquals("door", door.getName());
			assertEquals(3, door.getType());
			peer.close();
		} finally {
			socket.disconnect();
			socket.shutdown();
			server.close();
		}
	}
}
