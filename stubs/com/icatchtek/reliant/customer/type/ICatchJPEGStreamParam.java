/*
 * Stand-in for: the iCatch SDK's JPEG preview stream parameters (the SDK is not served by any registry).
 */
package com.icatchtek.reliant.customer.type;

public class ICatchJPEGStreamParam extends ICatchStreamParam {
    public ICatchJPEGStreamParam(int width, int height, int fps) {
        this(width, height, fps, 0);
    }

    public ICatchJPEGStreamParam(int width, int height, int fps, int bitrate) {
        super("MJPG", width, height, fps, bitrate);
    }
}
