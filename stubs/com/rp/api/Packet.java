/*
 * Stand-in of the Allwinner camera SDK's com.rp.api.Packet for the build/tests: the little-endian
 * byte helpers the app reads the camera's replies with.
 */
package com.rp.api;

public final class Packet {

    private Packet() {
    }

    /** The little-endian 16-bit value at offset; -1 when the two bytes are not there. */
    public static short byteArrayToShort_Little(byte[] data, int offset) {
        if (data == null || offset < 0 || offset + 2 > data.length) return -1;
        return (short) ((data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8));
    }

    /** The little-endian 32-bit value at offset; -1 when the four bytes are not there. */
    public static int byteArrayToInt_Little(byte[] data, int offset) {
        if (data == null || offset < 0 || offset + 4 > data.length) return -1;
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8)
                | ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
    }

    public static void intToByteArray_Little(int value, byte[] out, int offset) {
        out[offset] = (byte) value;
        out[offset + 1] = (byte) (value >> 8);
        out[offset + 2] = (byte) (value >> 16);
        out[offset + 3] = (byte) (value >> 24);
    }

    public static void shortToByteArray_Little(short value, byte[] out, int offset) {
        out[offset] = (byte) value;
        out[offset + 1] = (byte) (value >> 8);
    }
}
