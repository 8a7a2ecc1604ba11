package com.valrirex.protocol.common.handler;

/**
 * Receives each whole packet, header included, that a PacketParser cuts from its input.
 */
public interface PacketListener {

    void onResolvedPacket(byte[] packet);
}
