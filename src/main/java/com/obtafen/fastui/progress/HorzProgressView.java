/*
 * Draws a horizontal progress bar as two rounded rectangles: a track filling the measured area in
 * the empty color, then a loaded bar from the left edge whose width is the measured width scaled
 * by currentProgress over maxProgress. init reads max, colors and corner radius from XML
 * attributes into the shared fields and paints, and onMeasure stores the size that onDraw uses.
 * Progress and max setters request a redraw; color setters do not.
 */
package com.obtafen.fastui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obtafen.fastui.R;

public class HorzProgressView extends View {
    private int currentProgress = 0;

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Zero, the XML default, makes loadedWidth return 0, so only the track is drawn.
     */
    private int maxProgress;

    private int mWidth;
    private int mHeight;
    /**
     * Fallbacks used only when the layout omits loadedColor or emptyColor.
     */
    private static final int COLOR_LOADED_DEFAULT = 0x11ffffff;
    private static final int COLOR_EMPTY_DEFAULT = 0x00000000;
    private Paint paintProgressLoaded;
    private Paint paintProgressEmpty;
    private int cornerRadius;

    public HorzProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public HorzProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HorzProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorzProgressView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the raw spec sizes, not the measured dimension, as the drawing bounds for both
        // rectangles.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制背景，路程条的背景，即未满的进度
        canvas.drawRoundRect(0, 0, mWidth, mHeight, cornerRadius, cornerRadius,
                paintProgressEmpty);

        //绘制进度路程
        float progressWidth = loadedWidth(currentProgress);
        // Drawn after the track so the loaded part overlays it with the same height and corner
        // radius.
        canvas.drawRoundRect(0, 0, progressWidth, mHeight, cornerRadius, cornerRadius,
                paintProgressLoaded);
    }

    private void init(Context context, AttributeSet attrs) {
        // Makes sure onDraw is invoked even if the view's skip-drawing flag was set.
        setWillNotDraw(false);
        // attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorzProgressView);
        maxProgress = ta.getInt(R.styleable.HorzProgressView_maxProgress, 0);
        int colorLoaded = ta.getColor(R.styleable.HorzProgressView_loadedColor, COLOR_LOADED_DEFAULT);
        int colorEmpty = ta.getColor(R.styleable.HorzProgressView_emptyColor, COLOR_EMPTY_DEFAULT);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.HorzProgressView_cornerRadius, 0);

        // Every attribute is read before this; the TypedArray must not be touched afterwards.
        ta.recycle();

        paintProgressEmpty = new Paint();
        paintProgressEmpty.setColor(colorEmpty);
        paintProgressEmpty.setStyle(Paint.Style.FILL);
        paintProgressEmpty.setAntiAlias(true);

        paintProgressLoaded = new Paint();
        paintProgressLoaded.setColor(colorLoaded);
        paintProgressLoaded.setStyle(Paint.Style.FILL);
        paintProgressLoaded.setAntiAlias(true);
    }

    private int loadedWidth(int progress) {
        // no maximum set yet: nothing loaded to draw
        if (maxProgress == 0) {
            return 0;
        }
        // Multiplying before dividing keeps integer precision: width 300, progress 40, max 120
        // gives 12000 / 120 = 100 px, whereas 40 / 120 first would be 0.
        return mWidth * progress / maxProgress;
    }

    public void setCurrentProgress(int progress) {
        this.currentProgress = progress;
        // Schedules a redraw and may be called from a non-UI thread.
        postInvalidate();
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
        postInvalidate();
    }

    public void setProgressColor(int color) {
        // No redraw is requested, so the new color shows on the next draw, e.g. after
        // setCurrentProgress.
        paintProgressLoaded.setColor(color);
    }

    public void setProgressEmptyColor(int color) {
        paintProgressEmpty.setColor(color);
    }

}
