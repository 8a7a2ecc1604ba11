/*
 * Splits a byte stream into packets and hands each one to a PacketListener; subclasses supply the
 * header size, the header check and the length decoding. Bytes come either from the constructor's
 * stream through startReading or from arrays through feed. Both paths append to one buffer and
 * call parseBuffer. The fields shared across calls are packetLength (0 until a header is decoded),
 * startIndex (where the current packet begins), bufferedLength and freeSpace (how many bytes the
 * next read may take). A bad header or an out-of-range length makes parseBuffer call reset, which
 * drops everything buffered.
 */
package com.valrirex.protocol.common.handler;

import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class PacketParser {
	/**
	 * This limit is static and mutable, shared by every parser and read by NettySocket each time a
	 * channel is set up; 256 * 1024 = 262144 bytes.
	 */
	public static int maxPacketLength = 256 * 1024;
	/**
	 * Each instance allocates this many bytes (81920) when it is built; a longer packet gets a
	 * buffer sized exactly to its length.
	 */
	public static int defaultBufferSize = 80 * 1024;
	private byte[] buffer = new byte[defaultBufferSize];
	private int packetLength = 0;
	private int bufferedLength = 0;
	private int startIndex;
	private InputStream input;
	private PacketListener listener;
	/**
	 * This caps the length of the next read: it is the room left in the buffer, or, while a packet
	 * is incomplete, only the bytes that packet still lacks.
	 */
	private int freeSpace = buffer.length;

	public PacketParser(InputStream input) {
		this.input = input;
		reset();
	}

	/**
	 * This must be the last call, because the buffer becomes null and a later reset or feed would
	 * fail on it. Errors from closing the stream are swallowed, including a null stream in a
	 * feed-only parser.
	 */
	public final void close() {
		try {
			this.input.close();
		} catch (Exception e) {
		}

		this.listener = null;
		this.buffer = null;
	}

	/**
	 * This rewinds the indices only; a buffer enlarged by expandBuffer stays in use.
	 */
	public final void reset() {
		this.packetLength = 0;
		this.startIndex = 0;
		this.bufferedLength = 0;
		this.freeSpace = this.buffer.length - this.bufferedLength;
	}

	/**
	 * Reads the caller's array into the internal buffer after the bytes kept from earlier calls,
	 * so a packet or header split across calls is parsed whole.
	 */
	public final void feed(byte[] data) throws Exception {
		readStream(new ByteArrayInputStream(data));
	}

	/**
	 * This never returns normally: it loops until the stream throws, or until the stream ends,
	 * which raises IllegalStateException. Calling reset first discards bytes left from an earlier
	 * run.
	 */
	public final void startReading() throws Exception {
		reset();
		do {
			int readLength = this.input.read(this.buffer, this.bufferedLength, this.freeSpace);

			if (readLength == -1) {
				throw new IllegalStateException("Socket already closed");
			}

			this.bufferedLength += readLength;
			this.freeSpace = (this.buffer.length - this.bufferedLength);
			int dataLength = this.bufferedLength - this.startIndex;

			parseBuffer(this.buffer, this.startIndex, dataLength);
		} while (true);
	}

	/**
	 * This returns once the feed array is exhausted (read gives -1); a partial packet stays
	 * buffered for the next feed.
	 */
	private void readStream(InputStream stream) throws Exception {
		int readLength;
		do {
			readLength = stream.read(this.buffer, this.bufferedLength, this.freeSpace);

			if (readLength == -1)
				return;

			this.bufferedLength += readLength;
			this.freeSpace = (this.buffer.length - this.bufferedLength);
			int dataLength = this.bufferedLength - this.startIndex;

			parseBuffer(this.buffer, this.startIndex, dataLength);
		} while (true);
	}

	/**
	 * The method delivers every complete packet in the buffer, then leaves the state ready for the
	 * next read. For example, with a 4-byte header, 3 bytes give dataLength 3, which is below the
	 * header length; the method returns and waits for more.
	 */
	private void parseBuffer(byte[] buffer, int startIndex, int dataLength) {
		do {
			// This stores the local start so that the next read's dataLength is counted from the
			// current packet's first byte.
			this.startIndex = startIndex;
			// The header is decoded only once per packet; a nonzero packetLength means the decoded
			// length is still waiting for its bytes.
			if ((this.packetLength == 0) && (dataLength >= getHeaderLength())) {
				if (!isHeaderValid(buffer, startIndex)) {
					if (Logger.isLoggable(Logger.LEVEL_INFO)) {
						Logger.log("Header is illegal, ignore!\n", Logger.LEVEL_INFO);
					}
					reset();
					return;
				}

				this.packetLength = readPacketLength(buffer, startIndex);
				if (Logger.isLoggable(Logger.LEVEL_VERBOSE)) {
					Logger.log("Packet's length is : " + this.packetLength + "\n", Logger.LEVEL_VERBOSE);
				}

				if (this.packetLength > maxPacketLength) {
					if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
						Logger.log("Packet's length beyond the limit: " + this.packetLength + ", ignore!\n", Logger.LEVEL_DEBUG);
					}
					reset();

					return;
				}

				if (this.packetLength < getHeaderLength()) {
					if (Logger.isLoggable(Logger.LEVEL_INFO)) {
						Logger.log("Packet's length shorter than its header: " + this.packetLength + ", ignore!\n", Logger.LEVEL_INFO);
					}
					reset();

					return;
				}

				// The packet is larger than the whole buffer, so the bytes received so far are
				// copied into a new array exactly packetLength long.
				if (buffer.length < this.packetLength) {
					Logger.log("Packet's length beyond the buffer's length: " + this.buffer.length + ", allocate new buffer for it.\n", Logger.LEVEL_DEBUG);
					expandBuffer(buffer, startIndex, dataLength, this.packetLength);

					return;
				}

				// The packet fits the buffer but not the space after startIndex, so its bytes are
				// moved to the front of a new array of the same size.
				if (this.packetLength > buffer.length - startIndex) {
					expandBuffer(buffer, startIndex, dataLength, buffer.length);

					return;
				}
			}

			// Fewer bytes than a header have arrived. If the buffer's tail has less room than a
			// whole header, move them to the front.
			if (this.packetLength <= 0) {
				if (buffer.length - startIndex < getHeaderLength()) {
					expandBuffer(buffer, startIndex, dataLength, buffer.length);
				}
				return;
			}

			// The packet is complete. packetLength is cleared before delivery so that the next
			// loop pass decodes a fresh header.
			if (dataLength >= this.packetLength) {
				int packetLength = this.packetLength;
				this.packetLength = 0;

				if (Logger.isLoggable(Logger.LEVEL_VERBOSE)) {
					Logger.log("Got packet, start parse...\n", Logger.LEVEL_VERBOSE);
				}

				byte[] packet = Utils.subData(buffer, startIndex, packetLength);
				if (this.listener != null) {
					this.listener.onResolvedPacket(packet);
				}
				// Leftover bytes belong to the next packet, so the loop goes round again from
				// there. An exact fit calls reset instead, so the next read lands at the buffer's
				// start.
				if (dataLength > packetLength) {
					startIndex += packetLength;
					dataLength -= packetLength;
				}else{
					reset();
					break;
				}
				continue;
			}

			// Packet incomplete: read only the bytes still missing
			this.freeSpace = (this.packetLength - (this.bufferedLength - this.startIndex));
			return;
		} while (true);
	}

	/**
	 * Copies dataLength bytes, starting at startIndex, to the front of a new array of newSize
	 * bytes, so the stored indices restart at 0. With no packet pending, freeSpace becomes the
	 * room after the copied bytes.
	 */
	private void expandBuffer(byte[] buffer, int startIndex, int dataLength, int newSize) {
		byte[] newBuffer = new byte[newSize];
		System.arraycopy(buffer, startIndex, newBuffer, 0, dataLength);
		this.buffer = newBuffer;
		this.bufferedLength = dataLength;
		this.startIndex = 0;

		if (this.packetLength > 0)
			this.freeSpace = (this.packetLength - (this.buffer.length - startIndex));
		else
			this.freeSpace = (this.buffer.length - dataLength);
	}

	public final void setPacketListener(PacketListener listener) {
		this.listener = listener;
	}
	public abstract boolean isHeaderValid(byte[] buffer, int startIndex);
	public abstract int getHeaderLength();
	/**
	 * This must return the whole packet length, header included; parseBuffer discards the buffer
	 * when the value is below getHeaderLength() or above maxPacketLength.
	 */
	public abstract int readPacketLength(byte[] buffer, int startIndex);
}
