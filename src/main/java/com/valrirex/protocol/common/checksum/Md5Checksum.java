/*
 * Computes a 4-byte checksum for a message: it zeroes bytes 9 to 12 of the input in place, takes
 * the MD5 digest of the whole array, and keeps digest bytes 0, 4, 8 and 12.
 */
package com.valrirex.protocol.common.checksum;

import com.valrirex.protocol.log.Logger;

import java.security.MessageDigest;

/**
 * MD5校验算法
 *
 */
public final class Md5Checksum implements ChecksumAlgorithm {
	
	@Override
	public final byte[] calculate(byte [] data, byte [] ... args){
		// 清除报文内容对应的checksum字段
        for (int i = 0; i < 4; i++) data[9 + i] = 0;

        // The input must be at least 13 bytes long for the zeroing step to succeed. If the digest
        // step throws, the error is logged and this all-zero array is returned.
        byte[] result = new byte[4];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] hash = digest.digest();//generate big-size data
            int index = 0;
            for (int i = 0; i < hash.length; i++) {//cut big-size data to exact value
                if (i % 4 == 0) {// 每隔4个字节取一个字节,16字节摘要中取4个字节作为校验码
                    result[index] = hash[i];
                    index++;
                }
            }
            return result;
        } catch (Exception e) {
            Logger.logWithThrowable("Calculate checksum error!", Logger.LEVEL_ERROR, e);
        }
        return result;
	}
}
