/*
 * Stand-in for: the dueeeke video player library's SurfaceRenderViewFactory (plain stand-in, draws nothing).
 */
package com.dueeeke.videoplayer.render;

public class SurfaceRenderViewFactory extends RenderViewFactory {
    public static SurfaceRenderViewFactory create() {
        return new SurfaceRenderViewFactory();
    }
}
