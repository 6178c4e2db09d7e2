/*
 * Paints a rounded progress bar with a centred percentage, optionally advanced by a timer.
 * setCurrentProgress is the single path that clamps the value, ends auto mode at max and requests
 * a redraw; the autoStep runnable calls it through the view's message queue, and attaching or
 * detaching the view stops or resumes that chain.
 */
package com.talbelia.fastdev.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Horizontal progress bar with its percentage written on it. Progress runs from 0 to max
 * (100 by default). In auto mode it also creeps forward by itself, one step every
 * AUTO_STEP_MS, up to 95% of max, for work that reports no progress of its own; setting the
 * progress stays possible meanwhile, and reaching max ends auto mode.
 */
public class LabProgressLayout extends FrameLayout {
    static final long AUTO_STEP_MS = 100;

    private int maxProgress = 100;
    private int currentProgress;
    private boolean autoProgress;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * While auto mode is on, each run adds one below autoLimit, otherwise keeps polling without
     * moving, and stops once progress reaches max or the flag is cleared.
     */
    private final Runnable autoStep = new Runnable() {
        @Override
        public void run() {
            if (!autoProgress) {
                return;
            }
            if (currentProgress >= maxProgress) {
                autoProgress = false;
                return;
            }
            if (currentProgress < autoLimit()) {
                setCurrentProgress(currentProgress + 1);
            }
            // setCurrentProgress can clear the flag, so it is read again before posting.
            if (autoProgress) {
                postDelayed(this, AUTO_STEP_MS);
            }
        }
    };

    public LabProgressLayout(Context context) {
        this(context, null);
    }

    public LabProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the bar would never paint.
        setWillNotDraw(false);
        trackPaint.setColor(0x33FFFFFF);
        barPaint.setColor(0xFF2196F3);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Values below 1 are taken as 1; the current progress is kept within the new max.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        setCurrentProgress(currentProgress);
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setCurrentProgress(int progress) {
        // With max 100, 150 becomes 100 and ends auto mode; -5 becomes 0.
        currentProgress = Math.max(0, Math.min(progress, maxProgress));
        if (currentProgress >= maxProgress) {
            setAutoProgress(false);
        }
        invalidate();
    }

    public void setAutoProgress(boolean auto) {
        // Returning early keeps a pending step from being restarted.
        if (autoProgress == auto) {
            return;
        }
        autoProgress = auto;
        // Removing first keeps at most one step pending.
        removeCallbacks(autoStep);
        if (auto) {
            postDelayed(autoStep, AUTO_STEP_MS);
        }
    }

    private int autoLimit() {
        // Integer division rounds down: max 100 gives 95, max 10 gives 9, max 1 gives 0, so auto
        // mode cannot move a bar whose max is 1.
        return maxProgress * 95 / 100;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching halts the chain; onAttachedToWindow restarts it only if auto mode is still on.
        removeCallbacks(autoStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoProgress) {
            removeCallbacks(autoStep);
            postDelayed(autoStep, AUTO_STEP_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Float math: width 200 at 30 of 100 fills 60 px; zero progress draws only the track.
        float filled = (right - left) * currentProgress / maxProgress;
        if (filled > 0) {
            rect.set(left, top, left + filled, bottom);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        // Integer percentage rounds down, so 2 of 3 shows 66%.
        String label = (currentProgress * 100 / maxProgress) + "%";
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on the bar.
        float baseline = (top + bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(label, (left + right) / 2, baseline, textPaint);
    }
}
