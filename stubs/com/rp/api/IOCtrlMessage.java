/*
 * Stand-in of the Allwinner camera SDK's com.rp.api.IOCtrlMessage for the build/tests: one
 * numbered IOCTRL command (session id, command number, payload and its size) sent to the camera.
 */
package com.rp.api;

import java.util.Arrays;

public class IOCtrlMessage {
    public final int sid;
    public final int ioctrlType;
    public final byte[] data;
    public final int dataSize;

    public IOCtrlMessage(int sid, int ioctrlType, byte[] data, int dataSize) {
        this.sid = sid;
        this.ioctrlType = ioctrlType;
        this.data = data;
        this.dataSize = dataSize;
    }

    /** The payload cut (or zero-padded) to the declared size; empty when there is none. */
    public byte[] payload() {
        if (data == null || dataSize <= 0) return new byte[0];
        return Arrays.copyOf(data, dataSize);
    }

    @Override
    public String toString() {
        return "IOCtrlMessage[sid=" + sid + ",type=" + ioctrlType + ",size=" + dataSize + "]";
    }
}
