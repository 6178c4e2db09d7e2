// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws one element of the page indicator into its bounds. */
public interface Renderer {
    void draw(Canvas canvas, RectF elementBounds, Paint paint, boolean isActive);
}
