package com.valrirex.protocol.common.checksum;

/**
 * UDP报文校验算法: as DefaultChecksum, but over the frame and the serial only; a key passed after
 * the serial is ignored, as UDP frames carry none.
 */
public class DefaultChecksum2 implements ChecksumAlgorithm {

    @Override
    public byte[] calculate(byte[] data, byte[]... args) {
        return DefaultChecksum.digest(data, args.length > 0 ? new byte[][] { args[0] } : args);
    }
}
