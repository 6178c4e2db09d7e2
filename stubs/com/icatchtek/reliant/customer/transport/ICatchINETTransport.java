/*
 * Stand-in for: the iCatch SDK's network transport to a camera (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 * prepareTransport() answers false.
 */
package com.icatchtek.reliant.customer.transport;

public class ICatchINETTransport {
    private final String ip;

    public ICatchINETTransport(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public boolean prepareTransport() {
        return false;
    }
}
