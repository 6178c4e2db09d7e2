/*
 * Stand-in for: the iCatch panorama SDK's session (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 * prepareSession() answers false; the clients throw IchInvalidSessionException.
 */
package com.icatchtek.pancam.customer;

import com.icatchtek.pancam.customer.type.ICatchGLColor;
import com.icatchtek.pancam.customer.type.ICatchGLDisplayPPI;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.transport.ICatchINETTransport;

public class ICatchPancamSession {
    private ICatchPancamSession() {
    }

    public static ICatchPancamSession createSession() {
        return new ICatchPancamSession();
    }

    public boolean prepareSession(ICatchINETTransport transport, ICatchGLColor color, ICatchGLDisplayPPI ppi) {
        return false;
    }

    public ICatchIPancamControl getControl() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public ICatchIPancamPreview getPreview() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public ICatchIPancamVideoPlayback getVideoPlayback() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public String getInfo() {
        return "";
    }
}
