/*
 * Stand-in for: the dueeeke video player library's RenderViewFactory (plain stand-in).
 */
package com.dueeeke.videoplayer.render;

public abstract class RenderViewFactory {
}
