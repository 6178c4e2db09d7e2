/*
 * Stand-in for: the iCatch camera SDK's control session (the SDK is not served by any registry).
 * prepareSession() opens a session on the in-memory camera (standin.icatch.ICatchStandInCamera) the transport
 * reaches; before that the clients throw IchInvalidSessionException.
 */
package com.icatchtek.control.customer;

import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.transport.ICatchINETTransport;

import standin.icatch.ICatchStandInCamera;

public class ICatchCameraSession {
    private boolean prepared;

    private ICatchCameraSession() {
    }

    public static ICatchCameraSession createSession() {
        return new ICatchCameraSession();
    }

    public boolean prepareSession(ICatchINETTransport transport) {
        prepared = transport != null && ICatchStandInCamera.get().openSession(transport.getIp());
        return prepared;
    }

    public boolean destroySession() {
        prepared = false;
        return true;
    }

    private void check() throws IchInvalidSessionException {
        if (!prepared || !ICatchStandInCamera.get().isSessionOpen()) {
            throw new IchInvalidSessionException("no camera session");
        }
    }

    public ICatchCameraControl getControlClient() throws IchInvalidSessionException {
        check();
        return new ICatchCameraControl();
    }

    public ICatchCameraProperty getPropertyClient() throws IchInvalidSessionException {
        check();
        return new ICatchCameraProperty();
    }

    public ICatchCameraPlayback getPlaybackClient() throws IchInvalidSessionException {
        check();
        return new ICatchCameraPlayback();
    }

    public ICatchCameraInfo getInfoClient() throws IchInvalidSessionException {
        check();
        return new ICatchCameraInfo();
    }
}
