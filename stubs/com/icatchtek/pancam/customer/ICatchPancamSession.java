/*
 * Stand-in for: the iCatch panorama SDK's session (the SDK is not served by any registry). Its preview and video
 * playback clients are a renderer: plain stand-ins. prepareSession() answers whether the transport reaches the
 * in-memory camera (standin.icatch.ICatchStandInCamera); before that the clients throw IchInvalidSessionException.
 */
package com.icatchtek.pancam.customer;

import com.icatchtek.pancam.customer.type.ICatchGLColor;
import com.icatchtek.pancam.customer.type.ICatchGLDisplayPPI;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.transport.ICatchINETTransport;

import standin.icatch.ICatchStandInCamera;

public class ICatchPancamSession {
    private boolean prepared;
    private final ICatchIPancamControl control = new ICatchIPancamControl();
    private final ICatchIPancamPreview preview = new ICatchIPancamPreview();
    private final ICatchIPancamVideoPlayback videoPlayback = new ICatchIPancamVideoPlayback();

    private ICatchPancamSession() {
    }

    public static ICatchPancamSession createSession() {
        return new ICatchPancamSession();
    }

    public boolean prepareSession(ICatchINETTransport transport, ICatchGLColor color, ICatchGLDisplayPPI ppi) {
        prepared = transport != null && ICatchStandInCamera.get().isReachable(transport.getIp());
        return prepared;
    }

    public boolean destroySession() {
        prepared = false;
        return true;
    }

    private void check() throws IchInvalidSessionException {
        if (!prepared) {
            throw new IchInvalidSessionException("no camera session");
        }
    }

    public ICatchIPancamControl getControl() throws IchInvalidSessionException {
        check();
        return control;
    }

    public ICatchIPancamPreview getPreview() throws IchInvalidSessionException {
        check();
        return preview;
    }

    public ICatchIPancamVideoPlayback getVideoPlayback() throws IchInvalidSessionException {
        check();
        return videoPlayback;
    }

    public String getInfo() {
        return prepared ? "pancam standin" : "";
    }
}
