/*
 * Stand-in for: the iCatch camera SDK's camera control client (the SDK is not served by any registry).
 * Commands go to the in-memory camera (standin.icatch.ICatchStandInCamera); a camera gone away throws
 * IchSocketException, a session never prepared IchInvalidSessionException.
 */
package com.icatchtek.control.customer;

import com.icatchtek.control.customer.exception.IchCameraModeException;
import com.icatchtek.control.customer.exception.IchNoSDCardException;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchSocketException;

import java.util.List;

import standin.icatch.ICatchStandInCamera;

/**
 * Each command fetches the shared in-memory camera through camera(), which checks the session
 * first, so every call can throw IchInvalidSessionException or IchSocketException before any work
 * is done; unlike the real SDK client, no device is ever reached.
 */
public class ICatchCameraControl {

    private static ICatchStandInCamera camera() throws IchInvalidSessionException, IchSocketException {
        ICatchStandInCamera camera = ICatchStandInCamera.get();
        camera.checkSession();
        return camera;
    }

    public int changePreviewMode(int mode) throws IchSocketException, IchInvalidSessionException, IchCameraModeException {
        return camera().changePreviewMode(mode);
    }

    public int getCurrentCameraMode() throws IchSocketException, IchInvalidSessionException {
        return camera().getMode();
    }

    public List<Integer> getSupportedModes() throws IchSocketException, IchInvalidSessionException {
        return camera().getSupportedModes();
    }

    public int getCurrentBatteryLevel() throws IchSocketException, IchInvalidSessionException {
        return camera().getBattery();
    }

    public boolean isSDCardExist() throws IchSocketException, IchInvalidSessionException {
        return camera().isCardInserted();
    }

    public int getFreeSpaceInImages() throws IchSocketException, IchInvalidSessionException {
        return camera().getFreeSpaceInImages();
    }

    public int getRemainRecordingTime() throws IchSocketException, IchInvalidSessionException {
        return camera().getRemainRecordingTime();
    }

    public int formatStorage() throws IchSocketException, IchInvalidSessionException {
        return camera().formatCard();
    }

    public boolean triggerCapturePhoto()
            throws IchSocketException, IchInvalidSessionException, IchCameraModeException, IchNoSDCardException {
        return camera().capturePhoto();
    }

    public int startMovieRecord() throws IchSocketException, IchInvalidSessionException {
        return camera().startRecord();
    }

    public int stopMovieRecord() throws IchSocketException, IchInvalidSessionException {
        return camera().stopRecord();
    }

    public boolean startTimeLapse() throws IchSocketException, IchInvalidSessionException {
        return camera().startTimeLapse();
    }

    public boolean stopTimeLapse() throws IchSocketException, IchInvalidSessionException {
        return camera().stopTimeLapse();
    }

    /** The camera's reset command: its settings go back to factory values. */
    public boolean panReset() throws IchSocketException, IchInvalidSessionException {
        return camera().factoryReset();
    }
}
