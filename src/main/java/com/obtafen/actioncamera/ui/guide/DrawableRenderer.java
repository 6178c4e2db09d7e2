package com.obtafen.actioncamera.ui.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cleveroad.slidingtutorial.Renderer;

/**
 * The guide's page indicator element: a dot for the other pages and a wider rounded bar for the
 * current one, in the colour the indicator hands over.
 */
public class DrawableRenderer implements Renderer {

    private DrawableRenderer() {
    }

    public static DrawableRenderer create(Context context) {
        return new DrawableRenderer();
    }

    @Override
    public void draw(Canvas canvas, RectF elementBounds, Paint paint, boolean isActive) {
        if (isActive) {
            float r = elementBounds.height() / 2f;
            canvas.drawRoundRect(elementBounds, r, r, paint);
        } else {
            canvas.drawCircle(elementBounds.centerX(), elementBounds.centerY(),
                    Math.min(elementBounds.width(), elementBounds.height()) / 2f, paint);
        }
    }
}
