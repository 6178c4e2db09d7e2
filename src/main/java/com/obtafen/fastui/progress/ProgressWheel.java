/*
 * Draws a faint rim circle, a quarter-circle bar that rotates while spinning, and one line of text
 * centred in the view. The spin drives itself: each onDraw while spinning advances the angle by a
 * fixed step and schedules the next frame, so no animator or timer is needed. startSpinning sets
 * the flag and posts the redraw that starts the loop; stopSpinning or detaching clears it, which
 * ends the loop at the next draw. Colours, text size and bar width are read from XML attributes
 * once, in the constructor.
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
 * A spinning arc over a rim with a text (e.g. a percentage) in the middle. The arc turns only
 * between {@link #startSpinning()} and {@link #stopSpinning()}.
 */
public class ProgressWheel extends View {
    /** Degrees the arc advances per frame. */
    private static final float SPIN_STEP = 6f;
    /**
     * Length of the spinning bar in degrees, a quarter of the circle.
     */
    private static final float BAR_LENGTH = 90f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Never null, since setText turns null into an empty string, so drawText always receives a
     * string.
     */
    private String text = "";
    private boolean spinning = false;
    /**
     * Rotation of the bar from twelve o'clock, kept below 360 by onDraw.
     */
    private float angle = 0f;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        barPaint.setColor(ta.getColor(R.styleable.ProgressWheel_pw_barColor, 0xFFFFFFFF));
        rimPaint.setColor(ta.getColor(R.styleable.ProgressWheel_pw_rimColor, 0x44FFFFFF));
        textPaint.setColor(ta.getColor(R.styleable.ProgressWheel_pw_textColor, 0xFFFFFFFF));
        // Default text size is 12 dp converted to pixels.
        textPaint.setTextSize(ta.getDimension(R.styleable.ProgressWheel_pw_textSize, 12 * density));
        float barWidth = ta.getDimension(R.styleable.ProgressWheel_pw_barWidth, 3 * density);
        ta.recycle();

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        // Centre alignment makes the x passed to drawText the middle of the text, so getWidth()/2
        // centres it.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    public String getText() {
        return text;
    }

    public void startSpinning() {
        spinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        spinning = false;
        // Resetting the angle makes the next startSpinning begin at the top.
        angle = 0f;
        postInvalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag stops onDraw from scheduling further frames for a view that has left
        // the window.
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        if (spinning) {
            // Subtracting 90 maps angle 0 to twelve o'clock.
            canvas.drawArc(oval, angle - 90, BAR_LENGTH, false, barPaint);
        }
        // ascent is negative and descent positive, so half their sum is the offset of the glyph
        // middle from the baseline; with ascent -11 and descent 3 the baseline lands 4 px below
        // the vertical centre.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, textY, textPaint);
        if (spinning) {
            // The step and modulo give one full turn every 60 frames; at 60 frames per second that
            // is one turn per second.
            angle = (angle + SPIN_STEP) % 360;
            postInvalidateOnAnimation();
        }
    }
}
