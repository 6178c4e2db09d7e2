/*
 * Stand-in of the Allwinner camera SDK's com.rp.api.IOCtrlReturnMsg for the build/tests: a reply or
 * state push from the camera (session id, device UID, message number, data and its size).
 */
package com.rp.api;

public class IOCtrlReturnMsg {
    public final int sid;
    public final String uid;
    public final int ioctrlType;
    public final byte[] data;
    public final int dataSize;

    public IOCtrlReturnMsg(int sid, String uid, int ioctrlType, byte[] data, int dataSize) {
        this.sid = sid;
        this.uid = uid;
        this.ioctrlType = ioctrlType;
        this.data = data;
        this.dataSize = dataSize;
    }

    @Override
    public String toString() {
        return "IOCtrlReturnMsg[type=" + ioctrlType + ",size=" + dataSize + "]";
    }
}
