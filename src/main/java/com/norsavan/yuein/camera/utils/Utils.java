package com.norsavan.yuein.camera.utils;

/**
 * Byte helpers for the recording files: each header field is a 4-byte little-endian int.
 */
public class Utils {

    public static int byteToInt(byte[] b4) {
        return (b4[0] & 0xff) | (b4[1] & 0xff) << 8 | (b4[2] & 0xff) << 16 | (b4[3] & 0xff) << 24;
    }

    public static byte[] intToByte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
