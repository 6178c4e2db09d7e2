/*
 * Stand-in for: the iCatch sample app library's PanoramaPreviewPlayback (not served by any registry). Plain stand-in: no camera is ever connected.
 * Nothing is streamed: start() answers Tristate.FALSE.
 */
package com.icatch.mobilecam.SdkApi;

import com.icatch.mobilecam.data.type.Tristate;
import com.icatchtek.pancam.customer.ICatchIPancamPreview;
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext;
import com.icatchtek.reliant.customer.type.ICatchStreamParam;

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
        return Tristate.FALSE;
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
