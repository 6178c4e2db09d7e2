/*
 * Stand-in of the Allwinner camera SDK's com.rp.api.RPDevice for the build/tests: the camera the
 * SDK talks to (UID, password, channel, address, session id).
 */
package com.rp.api;

public class RPDevice {
    public final String uid;
    public final String password;
    public final int channel;
    public final String ip;
    public int sid;

    public RPDevice(String uid, String password, int channel, String ip, int sid) {
        this.uid = uid;
        this.password = password;
        this.channel = channel;
        this.ip = ip;
        this.sid = sid;
    }
}
