/*
 * Stand-in for: the iCatch panorama SDK's render surface (the SDK is not served by any registry). Plain stand-in: no camera is ever connected. Nothing is drawn.
 */
package com.icatchtek.pancam.customer.surface;

import android.view.Surface;

public class ICatchSurfaceContext {
    private final Surface surface;
    private int x;
    private int y;
    private int width;
    private int height;

    public ICatchSurfaceContext(Surface surface) {
        this.surface = surface;
    }

    public boolean setViewPort(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return true;
    }
}
