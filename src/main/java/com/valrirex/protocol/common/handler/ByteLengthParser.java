/*
 * Splits incoming bytes into packets with a 4-byte header: the header must start with one of two
 * fixed byte prefixes, and its fourth byte gives the packet length. PacketParser does the
 * buffering and calls these hooks.
 */
package com.valrirex.protocol.common.handler;

import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.Utils;

import java.io.InputStream;

public final class ByteLengthParser extends PacketParser
{

	public ByteLengthParser(InputStream input) { super(input); }

	@Override
	public final int getHeaderLength() {
		return 4;
	}

	@Override
	public final boolean isHeaderValid(byte[] data, int startIndex) {
		return Utils.bytesEquals(ProtocolConstants.BYTE_HEADER_1, 0, data, startIndex, ProtocolConstants.BYTE_HEADER_1.length) || Utils.bytesEquals(ProtocolConstants.BYTE_HEADER_2, 0, data, startIndex, ProtocolConstants.BYTE_HEADER_2.length);
	}

	@Override
	public final int readPacketLength(byte[] data, int startIndex) {
		// The value is the whole packet length, header included, because PacketParser drops any
		// length below getHeaderLength().
		return Utils.readByte(data[startIndex + 3]);
	}

}
