/*
 * Stand-in for: the iCatch camera SDK's camera information client (the SDK is not served by any registry).
 * Answers with the in-memory camera's (standin.icatch.ICatchStandInCamera) product name and firmware version.
 */
package com.icatchtek.control.customer;

import standin.icatch.ICatchStandInCamera;

public class ICatchCameraInfo {
    public String getSdkVersion() {
        return "standin";
    }

    public String getCameraProductName() {
        return ICatchStandInCamera.get().getProductName();
    }

    public String getCameraFWVersion() {
        return ICatchStandInCamera.get().getFirmwareVersion();
    }
}
