/*
 * Stand-in for: the iCatch sample app library's PanoramaPreviewPlayback (not served by any registry). The live
 * stream is a renderer that draws nothing here: start() answers Tristate.NORMAL while the camera
 * (standin.icatch.ICatchStandInCamera) is on and in session, Tristate.FALSE when it is not.
 */
package com.icatch.mobilecam.SdkApi;

import com.icatch.mobilecam.data.type.Tristate;
import com.icatchtek.pancam.customer.ICatchIPancamPreview;
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchSocketException;
import com.icatchtek.reliant.customer.type.ICatchStreamParam;

import standin.icatch.ICatchStandInCamera;

public class PanoramaPreviewPlayback {
    private final ICatchIPancamPreview preview;
    private ICatchSurfaceContext surfaceContext;

    public PanoramaPreviewPlayback(ICatchIPancamPreview preview) {
        this.preview = preview;
    }

    public boolean enableCommonRender(ICatchSurfaceContext surfaceContext) {
        if (preview == null || surfaceContext == null) {
            return false;
        }
        this.surfaceContext = surfaceContext;
        return true;
    }

    public Tristate start(ICatchStreamParam param, boolean enableAudio) {
        try {
            ICatchStandInCamera.get().checkSession();
            return preview == null ? Tristate.FALSE : Tristate.NORMAL;
        } catch (IchInvalidSessionException | IchSocketException e) {
            return Tristate.FALSE;
        }
    }

    public boolean stop() {
        return true;
    }

    public boolean removeSurface(int sphereType, ICatchSurfaceContext surfaceContext) {
        if (this.surfaceContext == surfaceContext) {
            this.surfaceContext = null;
        }
        return true;
    }
}
