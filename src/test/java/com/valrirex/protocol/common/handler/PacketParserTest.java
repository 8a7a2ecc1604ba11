package com.valrirex.protocol.common.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valrirex.protocol.common.Utils;

import org.junit.Test;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PacketParserTest {

    /** Hands out one chunk per read, then end of stream. */
    static InputStream chunks(final byte[]... parts) {
        final LinkedList<byte[]> queue = new LinkedList<byte[]>(Arrays.asList(parts));
        return new InputStream() {
            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (len == 0) return 0;
                if (queue.isEmpty()) return -1;
                byte[] c = queue.poll();
                int n = Math.min(len, c.length);
                System.arraycopy(c, 0, b, off, n);
                if (n < c.length) queue.addFirst(Arrays.copyOfRange(c, n, c.length));
                return n;
            }
        };
    }

    static List<byte[]> collect(PacketParser parser) {
        final List<byte[]> got = new ArrayList<byte[]>();
        parser.setPacketListener(new PacketListener() {
            @Override
            public void onResolvedPacket(byte[] packet) {
                got.add(packet);
            }
        });
        return got;
    }

    static List<byte[]> run(PacketParser parser) throws Exception {
        List<byte[]> got = collect(parser);
        try {
            parser.startReading();
            fail();
        } catch (IllegalStateException endOfStream) {
        }
        return got;
    }

    static byte[] bytePacket(int fill) {
        byte[] p = { 0x5A, (byte) 0xA5, 0x00, 10, 0, 0, 0, 0, 0, 0 };
        p[9] = (byte) fill;
        return p;
    }

    @Test
    public void intLengthParserDeliversTwoPacketsOfOneReadAndDropsIllegalHeader() throws Exception {
        byte[] p = Utils.hex2Bytes("5aa5020900000000aa");
        byte[] q = Utils.hex2Bytes("5aa5020800000000");
        byte[] bad = Utils.hex2Bytes("5aa5ff0900000000aa");
        List<byte[]> got = run(new IntLengthParser(chunks(Utils.appendData(p, q), bad, p)));
        assertEquals(3, got.size());
        assertArrayEquals(p, got.get(0));
        assertArrayEquals(q, got.get(1));
        assertArrayEquals(p, got.get(2));
    }

    /** A header split at the tail of a nearly full buffer is moved to the front and completed. */
    @Test(timeout = 5000)
    public void packetSplitAcrossReadsAtBufferEnd() throws Exception {
        int size = PacketParser.defaultBufferSize;
        PacketParser.defaultBufferSize = 23;
        try {
            byte[] p3 = bytePacket(3);
            byte[] first = Utils.appendData(Utils.appendData(bytePacket(1), bytePacket(2)), Utils.subData(p3, 0, 3));
            List<byte[]> got = run(new ByteLengthParser(chunks(first, Utils.subData(p3, 3, 7))));
            assertEquals(3, got.size());
            assertArrayEquals(p3, got.get(2));
        } finally {
            PacketParser.defaultBufferSize = size;
        }
    }

    /** feed keeps what a call leaves over: a header and a packet split across calls come out whole. */
    @Test
    public void feedJoinsPacketsSplitAcrossCalls() throws Exception {
        PacketParser parser = new ByteLengthParser(null);
        List<byte[]> got = collect(parser);
        byte[] p1 = bytePacket(1);
        byte[] p2 = bytePacket(2);
        parser.feed(Utils.subData(p1, 0, 2));
        parser.feed(Utils.appendData(Utils.subData(p1, 2, 8), Utils.subData(p2, 0, 5)));
        parser.feed(Utils.subData(p2, 5, 5));
        assertEquals(2, got.size());
        assertArrayEquals(p1, got.get(0));
        assertArrayEquals(p2, got.get(1));
    }
}
