/*
 * Stand-in for: q.rorbin.badgeview.QBadgeView (badge view library, not served): a round count badge
 * drawn over the top-right corner of a target view. Binding wraps the target in a FrameLayout that
 * also holds the badge; a number of 0 hides the badge, above 99 it shows "99+".
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Keeps the badge settings in fields and, on each onDraw, paints a rounded pill at the top-right
 * of its own full-size area, moved inward by the offsets. The pill is as tall as the text size
 * plus 4dp and at least as wide as it is tall. The text is centred vertically from the font
 * metrics. Every setter invalidates, so the next draw uses the new value.
 */
public class QBadgeView extends View implements Badge {

    private int badgeNumber;
    private int backgroundColor = 0xFFE84E40;
    private float textSize;
    private float offsetX;
    private float offsetY;
    private boolean showShadow = true;
    private View targetView;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        textSize = sp(11);
        offsetX = dp(1);
        offsetY = dp(1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /** The text the badge shows: empty when the number is 0 or less. */
    public String getBadgeText() {
        if (badgeNumber <= 0) {
            return "";
        }
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        setVisibility(badgeNumber > 0 ? VISIBLE : GONE);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textSize = isSpValue ? sp(size) : size;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        // The listener is dropped here, while the library's badge can be dragged away and reports
        // that drag to its listener.
        return this;
    }

    /**
     * Puts the badge over the view: the view is replaced in its parent by a FrameLayout holding
     * the view and the badge (a view already wrapped only gets this badge added).
     */
    @Override
    public Badge bindTarget(View view) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        targetView = view;
        if (view == null) {
            return this;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof BadgeContainer) {
            ((BadgeContainer) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            group.removeView(view);
            BadgeContainer container = new BadgeContainer(getContext());
            group.addView(container, index, params);
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getBadgeText();
        if (text.isEmpty()) {
            return;
        }
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        float height = textSize + dp(4);
        float width = Math.max(height, textWidth + dp(8));
        float right = getWidth() - offsetX;
        float top = offsetY;
        backgroundPaint.setColor(backgroundColor);
        if (showShadow) {
            backgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(right - width, top, right, top + height, height / 2, height / 2, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = top + height / 2 - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, right - width / 2, baseline, textPaint);
    }

    /** The FrameLayout that takes the target's place and holds it and its badge. */
    static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
            setClipChildren(false);
        }
    }
}
