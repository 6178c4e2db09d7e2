/*
 * Stand-in for: the iCatch SDK's H264 preview stream parameters (the SDK is not served by any registry).
 */
package com.icatchtek.reliant.customer.type;

public class ICatchH264StreamParam extends ICatchStreamParam {
    public ICatchH264StreamParam(int width, int height, int fps) {
        this(width, height, fps, 0);
    }

    public ICatchH264StreamParam(int width, int height, int fps, int bitrate) {
        super("H264", width, height, fps, bitrate);
    }
}
