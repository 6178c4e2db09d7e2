/*
 * Stand-in for: the iCatch panorama SDK's display density (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.pancam.customer.type;

public class ICatchGLDisplayPPI {
    private final float xdpi;
    private final float ydpi;

    public ICatchGLDisplayPPI(float xdpi, float ydpi) {
        this.xdpi = xdpi;
        this.ydpi = ydpi;
    }
}
