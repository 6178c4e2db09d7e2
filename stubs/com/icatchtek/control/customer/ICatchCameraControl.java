/*
 * Stand-in for: the iCatch camera SDK's camera control client (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 * A camera with no card: commands fail, counters are zero, no modes are supported.
 */
package com.icatchtek.control.customer;

import java.util.ArrayList;
import java.util.List;

public class ICatchCameraControl {
    private int currentCameraMode;

    public int changePreviewMode(int mode) {
        currentCameraMode = mode;
        return 0;
    }

    public int getCurrentCameraMode() {
        return currentCameraMode;
    }

    public List<Integer> getSupportedModes() {
        return new ArrayList<>();
    }

    public int getCurrentBatteryLevel() {
        return 0;
    }

    public boolean isSDCardExist() {
        return false;
    }

    public int getFreeSpaceInImages() {
        return 0;
    }

    public int getRemainRecordingTime() {
        return 0;
    }

    public int formatStorage() {
        return -1;
    }

    public boolean triggerCapturePhoto() {
        return false;
    }

    public int startMovieRecord() {
        return -1;
    }

    public int stopMovieRecord() {
        return -1;
    }

    public boolean startTimeLapse() {
        return false;
    }

    public boolean stopTimeLapse() {
        return false;
    }

    public boolean panReset() {
        return false;
    }
}
