/*
 * Stand-in for: the iCatch SDK's network transport to a camera (the SDK is not served by any registry).
 * It reaches the in-memory camera (standin.icatch.ICatchStandInCamera) when that camera is on at this address.
 */
package com.icatchtek.reliant.customer.transport;

import standin.icatch.ICatchStandInCamera;

public class ICatchINETTransport {
    private final String ip;

    public ICatchINETTransport(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public boolean prepareTransport() {
        return ICatchStandInCamera.get().isReachable(ip);
    }

    public boolean destroyTransport() {
        return true;
    }
}
