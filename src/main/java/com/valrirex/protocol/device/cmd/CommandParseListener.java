package com.valrirex.protocol.device.cmd;

/**
 * Called by a codec for each frame it is about to parse, before the command byte is matched.
 */
public interface CommandParseListener {

    /**
     * @param source the codec parsing the frame
     * @param commandByte the frame's command byte
     * @param checksum the checksum the frame carries (bytes 6-9)
     * @param data the whole frame
     */
    void doParse(Object source, byte commandByte, byte[] checksum, byte[] data);
}
