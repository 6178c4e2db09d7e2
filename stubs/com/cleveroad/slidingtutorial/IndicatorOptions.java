// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

/** How the page indicator draws: element size and spacing, colours and the element renderer. */
public final class IndicatorOptions {
    final float elementSize;
    final float elementSpacing;
    final int elementColor;
    final int selectedElementColor;
    final Renderer renderer;

    private IndicatorOptions(Builder b) {
        elementSize = b.elementSize;
        elementSpacing = b.elementSpacing;
        elementColor = b.elementColor;
        selectedElementColor = b.selectedElementColor;
        renderer = b.renderer != null ? b.renderer : new Renderer() {
            @Override
            public void draw(Canvas canvas, RectF bounds, Paint paint, boolean isActive) {
                canvas.drawOval(bounds, paint);
            }
        };
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private float elementSize = 12f;
        private float elementSpacing = 12f;
        private int elementColor = Color.GRAY;
        private int selectedElementColor = Color.WHITE;
        private Renderer renderer;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setElementSizeRes(@DimenRes int res) {
            elementSize = context.getResources().getDimension(res);
            return this;
        }

        public Builder setElementSpacingRes(@DimenRes int res) {
            elementSpacing = context.getResources().getDimension(res);
            return this;
        }

        public Builder setElementColorRes(@ColorRes int res) {
            elementColor = ContextCompat.getColor(context, res);
            return this;
        }

        public Builder setSelectedElementColor(@ColorInt int color) {
            selectedElementColor = color;
            return this;
        }

        public Builder setRenderer(Renderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public IndicatorOptions build() {
            return new IndicatorOptions(this);
        }
    }
}
