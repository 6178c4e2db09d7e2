/*
 * Stand-in for: the iCatch camera SDK's control session (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 * prepareSession() answers false; the clients throw IchInvalidSessionException.
 */
package com.icatchtek.control.customer;

import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.transport.ICatchINETTransport;

public class ICatchCameraSession {
    private ICatchCameraSession() {
    }

    public static ICatchCameraSession createSession() {
        return new ICatchCameraSession();
    }

    public boolean prepareSession(ICatchINETTransport transport) {
        return false;
    }

    public ICatchCameraControl getControlClient() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public ICatchCameraProperty getPropertyClient() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public ICatchCameraPlayback getPlaybackClient() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public ICatchCameraInfo getInfoClient() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }
}
