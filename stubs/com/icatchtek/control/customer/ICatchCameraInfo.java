/*
 * Stand-in for: the iCatch camera SDK's camera information client (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.control.customer;

public class ICatchCameraInfo {
    public String getSdkVersion() {
        return "";
    }

    public String getCameraProductName() {
        return "";
    }

    public String getCameraFWVersion() {
        return "";
    }
}
