/*
 * Stand-in for: the iCatch panorama SDK's render background colour (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.pancam.customer.type;

public class ICatchGLColor {
    public static final ICatchGLColor BLACK = new ICatchGLColor(0f, 0f, 0f, 1f);

    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    public ICatchGLColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
