package com.valrirex.protocol.common.checksum;

import com.valrirex.protocol.log.Logger;

import java.security.MessageDigest;

/**
 * 设备报文校验算法: MD5 over the frame (checksum bytes 6-9 zeroed), the serial and the key;
 * digest bytes 0, 4, 8 and 12 form the checksum.
 */
public class DefaultChecksum implements ChecksumAlgorithm {

    /**
     * Bytes 6 to 9 of the caller's array are zeroed in place. args[0] is the serial, args[1] the
     * key; a null one is left out.
     */
    @Override
    public byte[] calculate(byte[] data, byte[]... args) {
        return digest(data, args);
    }

    static byte[] digest(byte[] data, byte[][] args) {
        for (int i = 0; i < 4; i++) data[6 + i] = 0;

        byte[] result = new byte[4];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            for (byte[] a : args) {
                if (a != null) {
                    digest.update(a);
                }
            }
            byte[] hash = digest.digest();
            for (int i = 0; i < 4; i++) {
                result[i] = hash[i * 4];
            }
        } catch (Exception e) {
            Logger.logWithThrowable("Calculate checksum error!", Logger.LEVEL_ERROR, e);
        }
        return result;
    }
}
