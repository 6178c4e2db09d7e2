/*
 * Stand-in for: the iCatch sample app library's CameraFixedInfo (not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatch.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraInfo;

public class CameraFixedInfo {
    private final ICatchCameraInfo info;

    public CameraFixedInfo(ICatchCameraInfo info) {
        this.info = info;
    }

    public String getCameraName() {
        return info.getCameraProductName();
    }

    public String getCameraVersion() {
        return info.getCameraFWVersion();
    }
}
