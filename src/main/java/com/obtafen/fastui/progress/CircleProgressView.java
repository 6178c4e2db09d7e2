/*
 * Draws a progress ring: a faint full circle as the track and, over it, a round-capped arc that
 * starts at twelve o'clock and sweeps progress/max of 360 degrees. Colours and stroke width are
 * read from XML attributes once, in the constructor, into two paints of the same width. setMax and
 * setProgress both keep progress within 0..max and post a redraw, and onDraw asks getSweepAngle
 * for the arc length each time it draws.
 */
package com.obtafen.fastui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtafen.fastui.R;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class CircleProgressView extends View {
    /**
     * Opaque white, used when cpv_progressColor is not set.
     */
    private static final int COLOR_PROGRESS_DEFAULT = 0xFFFFFFFF;
    private static final int COLOR_RING_DEFAULT = 0x55FFFFFF;

    private int max = 100;
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the 3 dp default stroke to pixels; at density 2 it is 6 px.
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        int progressColor = ta.getColor(R.styleable.CircleProgressView_cpv_progressColor, COLOR_PROGRESS_DEFAULT);
        int ringColor = ta.getColor(R.styleable.CircleProgressView_cpv_ringColor, COLOR_RING_DEFAULT);
        float strokeWidth = ta.getDimension(R.styleable.CircleProgressView_cpv_strokeWidth, 3 * density);
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read again.
        ta.recycle();

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringColor);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc gets round caps; the track is a closed circle, so caps would not
        // show on it.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
    }

    public int getMax() {
        return max;
    }

    /**
     * A max of 0 or below draws an empty ring.
     */
    public void setMax(int max) {
        this.max = max;
        // Re-clamps the old progress against the new max: progress 80 with max 50 becomes 50, and
        // a max of -5 gives an upper bound of 0, so progress becomes 0.
        this.progress = Math.max(0, Math.min(progress, Math.max(max, 0)));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values are clamped to 0..max. Safe to call from any thread.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, Math.max(max, 0)));
        postInvalidate();
    }

    /**
     * The sweep in degrees for the current progress: 0 to 360.
     */
    float getSweepAngle() {
        if (max <= 0) {
            return 0f;
        }
        // The float 360f comes first so the product is not cut by integer division: progress 25 of
        // max 100 gives 90 degrees, a quarter ring.
        return 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke, which is centred on the path, inside the
        // view; ringPaint stands in for both paints because they share a width.
        float half = ringPaint.getStrokeWidth() / 2;
        // The smaller content side makes the box square so the ring stays round; for 200 by 100
        // with no padding, size is 100, left is 50 and top is 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starting at -90 puts the arc's start at the top, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, getSweepAngle(), false, progressPaint);
    }
}
