/*
 * Stand-in for: the iCatch sample app library's VideoStreaming (file playback renderer) (not served by any registry).
 * Nothing is decoded or drawn: play() starts (true) while the camera (standin.icatch.ICatchStandInCamera) is on and
 * in session, and fails (false) when it is not.
 */
package com.icatch.mobilecam.Function.streaming;

import android.view.SurfaceHolder;

import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchSocketException;
import com.icatchtek.reliant.customer.type.ICatchFile;

import standin.icatch.ICatchStandInCamera;

/**
 * Stores the holder, frame listener and sizes it is handed without using them, so no frame
 * position ever reaches the listener; play ignores its file and flags.
 */
public class VideoStreaming {
    public interface OnFramePtsChangedListener {
        void onFramePtsChanged(double pts);
    }

    private final PanoramaVideoPlayback playback;
    private SurfaceHolder surfaceHolder;
    private OnFramePtsChangedListener framePtsChangedListener;
    private int viewWidth;
    private int viewHeight;
    private int drawingWidth;
    private int drawingHeight;

    public VideoStreaming(PanoramaVideoPlayback playback) {
        this.playback = playback;
    }

    public void initSurface(boolean enableRender, SurfaceHolder holder, long width, long height) {
        this.surfaceHolder = holder;
    }

    public void setFramePtsChangedListener(OnFramePtsChangedListener listener) {
        this.framePtsChangedListener = listener;
    }

    public boolean play(ICatchFile file, boolean enableAudio, boolean fromRemote) {
        try {
            ICatchStandInCamera.get().checkSession();
            return true;
        } catch (IchInvalidSessionException | IchSocketException e) {
            return false;
        }
    }

    public boolean stop() {
        return true;
    }

    public void release() {
        surfaceHolder = null;
        framePtsChangedListener = null;
    }

    public boolean removeSurface(int sphereType) {
        surfaceHolder = null;
        return true;
    }

    public void setViewParam(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setDrawingArea(int width, int height) {
        drawingWidth = width;
        drawingHeight = height;
    }

    public void setSurfaceViewArea() {
    }
}
