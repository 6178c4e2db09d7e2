package com.obtafen.coreManager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shutter button of the camera preview: a white ring with a red core. In photo mode a tap
 * takes a photo; in record mode a tap starts recording, and while recording (the core drawn as a
 * rounded square) a tap stops it. The caller switches the mode and recording state from the
 * device's answers, so a tap only asks; it does not change the state itself.
 */
public class MyCameraViewButtonEasy extends View {

    /** What a tap asks for. */
    public interface ActionListener {
        void onStartRecord();

        void onEndRecord();

        /** A recording stopped too soon after it started (not raised by this tap-only button). */
        void onDurationTooShortError();

        void onPhoto();

        /** A press was given up (not raised by this tap-only button). */
        void onCancelled();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF coreRect = new RectF();
    private ActionListener actionListener;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean recordMode;
    private boolean recording;
    private boolean progressStyle;
    private int max = 100;
    private int progress;

    public MyCameraViewButtonEasy(Context context) {
        this(context, null);
    }

    public MyCameraViewButtonEasy(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        corePaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.RED);
        setClickable(true);
        setOnClickListener(v -> onTap());
    }

    public void setActioCanListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** Record mode; isRecording tells whether the device is recording now. */
    public void enableRecord(boolean isRecording) {
        recordMode = true;
        recording = isRecording;
        invalidate();
    }

    /** Photo mode. */
    public void enablePhoto() {
        recordMode = false;
        recording = false;
        invalidate();
    }

    /** true: photo mode (capture); false: record mode. */
    public void setCapture(boolean capture) {
        recordMode = !capture;
        invalidate();
    }

    public boolean isCapture() {
        return !recordMode;
    }

    /** Whether the device is working now (recording, or a countdown shot running). */
    public void setWorking(boolean working) {
        recording = working;
        invalidate();
    }

    public boolean isWorking() {
        return recording;
    }

    /** With the progress style on, the ring shows progress / max (a countdown shot). */
    public void setProgressStyle(boolean progressStyle) {
        this.progressStyle = progressStyle;
        if (!progressStyle) {
            progress = 0;
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    private void onTap() {
        if (actionListener == null) {
            return;
        }
        if (!recordMode) {
            actionListener.onPhoto();
        } else if (recording) {
            actionListener.onEndRecord();
        } else {
            actionListener.onStartRecord();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = size / 14f;
        ringPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, size / 2f - stroke / 2f, ringPaint);
        if (progressStyle && progress > 0) {
            float r = size / 2f - stroke / 2f;
            progressPaint.setStrokeWidth(stroke);
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(arcRect, -90f, 360f * progress / max, false, progressPaint);
        }
        corePaint.setColor(recordMode ? Color.RED : Color.WHITE);
        if (recording) {
            float half = size / 6f;
            coreRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(coreRect, half / 4f, half / 4f, corePaint);
        } else {
            canvas.drawCircle(cx, cy, size / 2f - stroke * 2f, corePaint);
        }
    }
}
