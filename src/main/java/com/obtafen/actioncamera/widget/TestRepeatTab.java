/*
 * An icon-only bottom tab. The constructor builds a centred ImageView and an 8dp red oval dot,
 * which starts hidden. initialize stores the unchecked and checked drawable ids and shows the
 * unchecked one, and setChecked switches between them and remembers the state for isChecked.
 * setHasMessage shows or hides the dot.
 */
package com.obtafen.actioncamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.view.View;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * A bottom tab drawn only by an icon: one drawable unchecked, another checked, and a small red
 * dot at the icon's top right while there is an unread message.
 */
public class TestRepeatTab extends BaseTabItem {

    private final ImageView icon;
    private final View messageDot;
    private int drawableRes;
    private int checkedDrawableRes;
    private boolean checked;

    public TestRepeatTab(Context context) {
        super(context);
        icon = new ImageView(context);
        addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 8dp is converted to pixels for the screen's density; at density 2 the dot is 16px
        // square.
        int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        messageDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        messageDot.setBackground(dot);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.CENTER);
        // With centre gravity, a left margin moves the dot right by that amount and a bottom
        // margin moves it up. With a 16px dot, it sits 32px right of and 32px above the tab's
        // centre, near the icon's top-right corner.
        dotParams.leftMargin = dotSize * 2;
        dotParams.bottomMargin = dotSize * 2;
        addView(messageDot, dotParams);
        messageDot.setVisibility(GONE);
    }

    /**
     * Sets the unchecked and checked icons; the tab starts unchecked.
     */
    public void initialize(int drawableRes, int checkedDrawableRes) {
        this.drawableRes = drawableRes;
        this.checkedDrawableRes = checkedDrawableRes;
        // Both drawable fields are 0 until this runs, so initialize must be called before the tab
        // is first shown or checked.
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is kept because the ImageView cannot report which of the two drawables it is
        // showing.
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawableRes : drawableRes);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setHasMessage(boolean hasMessage) {
        // The dot stays hidden until this is called with true.
        messageDot.setVisibility(hasMessage ? VISIBLE : GONE);
    }
}
