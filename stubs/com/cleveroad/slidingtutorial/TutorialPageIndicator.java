// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A row of elements, one a page, the current one drawn in the selected colour. */
public class TutorialPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private IndicatorOptions options;
    private int count;
    private int current;

    public TutorialPageIndicator(Context context) {
        super(context);
    }

    public TutorialPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(IndicatorOptions options, int count) {
        this.options = options;
        this.count = count;
        requestLayout();
        invalidate();
    }

    void setCurrent(int position) {
        current = position;
        invalidate();
    }

    int getCurrent() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (options == null || count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = (int) (count * options.elementSize + (count - 1) * options.elementSpacing);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize((int) options.elementSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (options == null) {
            return;
        }
        float left = (getWidth() - (count * options.elementSize + (count - 1) * options.elementSpacing)) / 2f;
        for (int i = 0; i < count; i++) {
            bounds.set(left, 0, left + options.elementSize, options.elementSize);
            paint.setColor(i == current ? options.selectedElementColor : options.elementColor);
            options.renderer.draw(canvas, bounds, paint, i == current);
            left += options.elementSize + options.elementSpacing;
        }
    }
}
