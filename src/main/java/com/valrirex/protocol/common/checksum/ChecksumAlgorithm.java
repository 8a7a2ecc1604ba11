package com.valrirex.protocol.common.checksum;

/**
 * 校验算法。Returns the 4-byte checksum of a whole frame; args are serial, key and the like.
 */
public interface ChecksumAlgorithm {

    byte[] calculate(byte[] data, byte[]... args);
}
