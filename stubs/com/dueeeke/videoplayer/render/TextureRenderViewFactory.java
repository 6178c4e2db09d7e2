/*
 * Stand-in for: the dueeeke video player library's TextureRenderViewFactory (plain stand-in, draws nothing).
 */
package com.dueeeke.videoplayer.render;

public class TextureRenderViewFactory extends RenderViewFactory {
    public static TextureRenderViewFactory create() {
        return new TextureRenderViewFactory();
    }
}
