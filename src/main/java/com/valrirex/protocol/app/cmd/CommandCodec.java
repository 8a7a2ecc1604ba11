package com.valrirex.protocol.app.cmd;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.valrirex.protocol.app.object.DeviceRecord;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.checksum.Md5Checksum;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * App frame codec. Layout: INT_HEADER (3 bytes, byte 2 the version), whole-frame length int32 LE
 * at 3-6, serial int16 LE at 7-8, Md5Checksum at 9-12, command code at 13, and from 14 the GZIP of
 * the UTF-8 JSON body, absent when there is none.
 */
public final class CommandCodec {
	private static final CommandCodec instance = new CommandCodec();

	/**
	 * Body JSON: the command's own fields (not CMDByte, serial, version); a CommonDevice travels
	 * as a DeviceRecord and one of a type the app does not know reads as null.
	 */
	static final Gson GSON = new GsonBuilder()
			.setExclusionStrategies(new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					return f.getDeclaringClass() == ClientCommand.class || f.getDeclaringClass() == ServerCommand.class;
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			})
			.registerTypeHierarchyAdapter(CommonDevice.class, new TypeAdapter<CommonDevice>() {
				private final Gson records = new Gson();

				@Override
				public void write(JsonWriter out, CommonDevice device) throws IOException {
					if (device == null) {
						out.nullValue();
					} else {
						records.toJson(DeviceRecord.of(device), DeviceRecord.class, out);
					}
				}

				@Override
				public CommonDevice read(JsonReader in) throws IOException {
					DeviceRecord record = records.fromJson(in, DeviceRecord.class);
					try {
						return record == null ? null : record.toDevice();
					} catch (IOException e) {
						Logger.logWithThrowable("Skip device " + record.id, Logger.LEVEL_ERROR, e);
						return null;
					}
				}
			})
			.create();

	private CommandCodec() {
	}

	public static CommandCodec getInstance() {
		return instance;
	}

	/**
	 * The frame of cmd with its code, serial and fields.
	 */
	public byte[] encode(ClientCommand cmd) throws IOException {
		JsonObject body;
		try {
			body = GSON.toJsonTree(cmd).getAsJsonObject();
		} catch (JsonIOException e) {
			throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e);
		}
		return encode(cmd.CMDByte, cmd.serial, body.size() == 0 ? null : body.toString());
	}

	/**
	 * A frame of the given code and serial with json (null for none) as its body; the same for
	 * both directions.
	 */
	public byte[] encode(byte code, short serial, String json) throws IOException {
		byte[] body = json == null ? new byte[0] : Utils.gZip(json.getBytes(StandardCharsets.UTF_8));
		byte[] frame = new byte[14 + body.length];
		System.arraycopy(ProtocolConstants.INT_HEADER, 0, frame, 0, 3);
		System.arraycopy(Utils.writeInt(frame.length, 4), 0, frame, 3, 4);
		System.arraycopy(Utils.writeInt(serial, 2), 0, frame, 7, 2);
		frame[13] = code;
		System.arraycopy(body, 0, frame, 14, body.length);
		// Last, over the finished frame with bytes 9-12 still zero.
		byte[] checksum = new Md5Checksum().calculate(frame);
		System.arraycopy(checksum, 0, frame, 9, 4);
		return frame;
	}

	/**
	 * Header, length field against the real length, then the checksum, verified on a copy because
	 * Md5Checksum zeroes bytes 9-12 of its argument.
	 */
	public boolean isValidPacket(byte[] packet) {
		if (packet == null || packet.length < 14
				|| !Utils.bytesEquals(packet, 0, ProtocolConstants.INT_HEADER, 0, 3)
				|| Utils.readInt(Utils.subData(packet, 3, 4)) != packet.length) {
			return false;
		}
		byte[] checksum = new Md5Checksum().calculate(packet.clone());
		return Utils.bytesEquals(checksum, 0, packet, 9, 4);
	}

	public static short readSerial(byte[] packet) {
		return (short) Utils.readInt(Utils.subData(packet, 7, 2));
	}
}
