package com.valrirex.protocol.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 协议公用工具方法。整数一律为小端序。
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Two lower-case hex digits per byte, no separators; null gives null.
     */
    public static String byte2Hex(byte[] b) {
        if (b == null) {
            return null;
        }
        StringBuilder s = new StringBuilder(b.length * 2);
        for (byte x : b) {
            s.append(Character.forDigit((x >> 4) & 0x0F, 16)).append(Character.forDigit(x & 0x0F, 16));
        }
        return s.toString();
    }

    /**
     * Inverse of byte2Hex; either case is accepted.
     */
    public static byte[] hex2Bytes(String s) throws IOException {
        if (s == null) {
            return null;
        }
        if (s.length() % 2 != 0) {
            throw new IOException("Odd hex length: " + s);
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("Not a hex string: " + s);
            }
            b[i] = (byte) ((hi << 4) | lo);
        }
        return b;
    }

    /**
     * True if the len bytes from aOff and bOff are equal; false when a range is out of bounds.
     */
    public static boolean bytesEquals(byte[] a, int aOff, byte[] b, int bOff, int len) {
        if (a == null || b == null || aOff < 0 || bOff < 0 || len < 0 || aOff + len > a.length
            || bOff + len > b.length) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (a[aOff + i] != b[bOff + i]) {
                return false;
            }
        }
        return true;
    }

    public static byte int2Byte(int v) {
        return (byte) v;
    }

    /**
     * Unsigned value of one byte, 0..255.
     */
    public static int readByte(byte b) {
        return b & 0xFF;
    }

    /**
     * Little-endian over all bytes given: 2 bytes for a port, 4 for a length field.
     */
    public static int readInt(byte[] b) {
        int v = 0;
        for (int i = 0; i < b.length && i < 4; i++) {
            v |= (b[i] & 0xFF) << (8 * i);
        }
        return v;
    }

    /**
     * The low len bytes of v, little-endian, so readInt(writeInt(v, 2)) == v for 0..65535.
     */
    public static byte[] writeInt(int v, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len && i < 4; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    /**
     * Reads 4 bytes little-endian; EOFException if the stream ends first.
     */
    public static int readInt(InputStream in) throws IOException {
        byte[] b = new byte[4];
        readFully(in, b);
        return readInt(b);
    }

    public static void writeInt(OutputStream out, int v) throws IOException {
        out.write(writeInt(v, 4));
    }

    /**
     * A 4-byte length (-1 for null) followed by that many UTF-8 bytes, as writeString writes.
     */
    public static String readString(InputStream in) throws IOException {
        int len = readInt(in);
        if (len < 0) {
            return null;
        }
        byte[] b = new byte[len];
        readFully(in, b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public static void writeString(OutputStream out, String s) throws IOException {
        if (s == null) {
            writeInt(out, -1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(out, b.length);
        out.write(b);
    }

    private static void readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
    }

    /**
     * Dotted quad of 4 bytes read unsigned.
     */
    public static String readIP(byte[] ip) {
        if (ip == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ip.length; i++) {
            if (i > 0) {
                s.append('.');
            }
            s.append(ip[i] & 0xFF);
        }
        return s.toString();
    }

    /**
     * "a.b.c.d" becomes {a,b,c,d}; anything else gives null.
     */
    public static byte[] writeIP(String ip) {
        if (ip == null) {
            return null;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        byte[] b = new byte[4];
        try {
            for (int i = 0; i < 4; i++) {
                int v = Integer.parseInt(parts[i]);
                if (v < 0 || v > 255) {
                    return null;
                }
                b[i] = (byte) v;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return b;
    }

    /**
     * A copy of len bytes from start.
     */
    public static byte[] subData(byte[] d, int start, int len) {
        byte[] b = new byte[len];
        System.arraycopy(d, start, b, 0, len);
        return b;
    }

    public static byte[] appendData(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] gZip(byte[] raw) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(raw);
        gz.close();
        return bos.toByteArray();
    }

    public static byte[] unGZip(byte[] gz) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gz));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    /**
     * For logs only: class name and every non-static field, superclasses included; byte arrays
     * in hex. Never throws.
     */
    public static String dumpObjectValue(Object o) {
        if (o == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder(o.getClass().getSimpleName()).append(" {");
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                s.append(' ').append(f.getName()).append('=');
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    s.append(v instanceof byte[] ? byte2Hex((byte[]) v) : String.valueOf(v));
                } catch (Throwable t) {
                    s.append('?');
                }
            }
        }
        return s.append(" }").toString();
    }
}
