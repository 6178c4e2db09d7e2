/*
 * Draws a custom seek bar with a fixed-height track centred vertically, then a buffered layer,
 * then the played part up to the thumb, and finally a bitmap marker at the thumb's left edge.
 * onDraw records the view width on each frame. When the width changes between frames it stores a
 * ratio, which drawCachProgress uses once to stretch the buffered region. That region is one
 * Region built up across frames from the secondary progress, so earlier buffered segments stay
 * visible after a seek.
 */
package com.solvafen.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.solvafen.gallery.R;

public class SeekBarExt extends AppCompatSeekBar {

    /**
     * Track thickness in pixels; in a view 40 px tall the track spans y 16 to 24.
     */
    int seekBarBgHeight = 8;
    /**
     * Width seen at the previous draw; it is zero until the first frame, so no ratio is computed
     * on that frame.
     */
    int progressBarWidth = 0;
    int progressBarHeight = 0;

    Paint bgPaint;
    Paint cachPaint;
    Paint progressPaint;

    private Bitmap controlPointBitmap;//控制点图片
    private Region cachRegion;//缓冲区域
    private Rect currentRect;//当前缓冲区域
    /**
     * Secondary progress from the previous frame, compared with the new value to decide whether
     * the buffered bar grew or jumped.
     */
    private int lastCachProg = 0;
    private float changeSizeScale;//屏幕旋转适配缩放比例值

    public SeekBarExt(Context context) {
        super(context);
        init(context);
    }

    public SeekBarExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        controlPointBitmap = getBitmap(context, R.drawable.crosstour_seekbar_progressdrawable);
        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(context, R.color.blue_400));
        bgPaint = new Paint();
        bgPaint.setColor(ContextCompat.getColor(context, R.color.white));
        cachPaint = new Paint();
        cachPaint.setColor(ContextCompat.getColor(context, R.color.blue_300));
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Ratio of new width to old width, e.g. 1920 / 1080 gives about 1.78; it is applied to the
        // buffered region on this frame.
        if (progressBarWidth != 0 && progressBarWidth != this.getWidth()) {
            changeSizeScale = (float) this.getWidth() / progressBarWidth;
        }
        progressBarWidth = this.getWidth();
        progressBarHeight = this.getHeight();
        int seekBarTop = (progressBarHeight - seekBarBgHeight) / 2;
        int seekBarBottom = (progressBarHeight - seekBarBgHeight) / 2 + seekBarBgHeight;
        Drawable thumb = this.getThumb();
        canvas.drawRect(new Rect(0, seekBarTop, progressBarWidth, seekBarBottom), bgPaint);
        drawCachProgress(canvas, progressBarWidth, seekBarTop, seekBarBottom);
        canvas.drawRect(new Rect(0, seekBarTop, thumb.getBounds().left, seekBarBottom), progressPaint);
        canvas.drawBitmap(controlPointBitmap, thumb.getBounds().left, progressBarHeight / 2 - controlPointBitmap.getHeight() / 2, null);
    }

    private void drawCachProgress(Canvas canvas, int viewWidth, int top, int bottom) {
        //重新缩放竖屏时缓冲进度区域
        if (changeSizeScale != 0) {
            // Read the old region before it is replaced by a fresh 1 px seed, then copy each of
            // its rectangles back with the x values scaled.
            Region cReg = getCachRegion(top, bottom);
            cachRegion = new Region(0, top, 1, bottom);
            RegionIterator cachRegionIterator = new RegionIterator(cReg);
            Rect r = new Rect();
            while (cachRegionIterator.next(r)) {
                r.set((int) (r.left * changeSizeScale),
                        r.top,
                        (int) (r.right * changeSizeScale),
                        r.bottom);
                cachRegion.op(r, Region.Op.UNION);
            }
            changeSizeScale = 0;
        }
        //获取当前缓冲进度
        int secondProgress = getSecondaryProgress();
        float prog = (float) secondProgress / getMax();
        //缓存进度的线条变成很小的矩形，而是作为一个变化到该位置的线性过程
        if (secondProgress - lastCachProg >= 0 && secondProgress - lastCachProg <= 2000) {
            if (currentRect == null) {
                currentRect = new Rect(0, top, (int) (viewWidth * prog), bottom);
            }
            currentRect.right = (int) (viewWidth * prog);
        } else {
            if (currentRect != null) {
                currentRect.left = (int) (viewWidth * prog);
                currentRect.right = currentRect.left + 1;
            }
        }
        lastCachProg = secondProgress;
        //绘制缓冲区域
        if (currentRect != null) {
            // The union keeps every earlier segment, so the region only grows until a rescale
            // rebuilds it.
            getCachRegion(top, bottom).op(currentRect, Region.Op.UNION);
        }
        drawRegion(canvas, getCachRegion(top, bottom), cachPaint);
    }

    private void drawRegion(Canvas canvas, Region reg, Paint paint) {

        RegionIterator cachRegionIterator = new RegionIterator(reg);
        Rect r = new Rect();
        while (cachRegionIterator.next(r)) {
            canvas.drawRect(r, paint);
        }
    }

    /**
     * Created lazily as a 1 px wide seed at the left edge, using the first frame's track bounds.
     */
    private Region getCachRegion(int top, int bottom) {
        if (cachRegion == null) {
            cachRegion = new Region(0, top, 1, bottom);
        }
        return cachRegion;
    }

    /**
     * 把Drawable转换成Bitmap
     *
     * @return Bitmap
     */
    private static Bitmap getBitmap(Context context, int resId) {
        Bitmap bitmap;
        // Above Lollipop the drawable is rendered at its intrinsic size into an ARGB_8888 bitmap,
        // which also covers vector drawables; older versions decode the resource directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable vectorDrawable = context.getDrawable(resId);
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }

        return bitmap;
    }

}
