/*
 * Splits incoming bytes into packets with a 7-byte header: a fixed INT_HEADER prefix, then a
 * 4-byte length field at offset 3. PacketParser does the buffering and calls these hooks.
 */
package com.valrirex.protocol.common.handler;

import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.Utils;

import java.io.InputStream;

public final class IntLengthParser extends PacketParser
{

	public IntLengthParser(InputStream input) { super(input); }

	@Override
	public final boolean isHeaderValid(byte[] data, int startIndex) {
		return Utils.bytesEquals(ProtocolConstants.INT_HEADER, 0, data, startIndex, ProtocolConstants.INT_HEADER.length);
	}

	@Override
	public final int getHeaderLength() {
		return 7;
	}

	@Override
	public final int readPacketLength(byte[] data, int startIndex) {
		byte[] lengthBytes = new byte[4];
		// Copies header bytes 3 to 6 into their own array, because Utils.readInt takes a 4-byte
		// array rather than an offset.
		System.arraycopy(data, startIndex + 3, lengthBytes, 0, lengthBytes.length);
		return Utils.readInt(lengthBytes);
	}

}
