package com.valrirex.protocol.common;

/**
 * 协议头常量。The values are this project's choice (no existing code fixes them); a server must
 * use the same bytes.
 */
public final class ProtocolConstants {

    private ProtocolConstants() {
    }

    /**
     * Bytes 0-1 of device and UDP frames; byte 2 is the protocol version.
     */
    public static final byte[] HEADER        = { 0x5A, (byte) 0xA5 };

    /**
     * HEADER + version 0: the device frame default and every UDP frame.
     */
    public static final byte[] BYTE_HEADER_1 = { 0x5A, (byte) 0xA5, 0x00 };

    /**
     * HEADER + version 1, the other device frame prefix ByteLengthParser accepts.
     */
    public static final byte[] BYTE_HEADER_2 = { 0x5A, (byte) 0xA5, 0x01 };

    /**
     * App-server frame prefix: 2 magic bytes, then the app protocol version 2.
     */
    public static final byte[] INT_HEADER    = { 0x5A, (byte) 0xA5, 0x02 };
}
