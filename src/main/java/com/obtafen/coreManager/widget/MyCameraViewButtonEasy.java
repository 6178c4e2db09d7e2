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
    private boolean recordMode;
    private boolean recording;

    public MyCameraViewButtonEasy(Context context) {
        this(context, null);
    }

    public MyCameraViewButtonEasy(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        corePaint.setStyle(Paint.Style.FILL);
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
