package com.obtafen.platformapi.tools;

public class ByteUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits per byte, no separators, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String bytes2Hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0f];
        }
        return new String(out);
    }

    /**
     * Same as {@link #bytes2Hex(byte[])}; the name MD5Util uses.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        return bytes2Hex(bytes);
    }
}
