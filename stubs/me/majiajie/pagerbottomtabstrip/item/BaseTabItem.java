/*
 * Stand-in for: me.majiajie.pagerbottomtabstrip (the bottom tab strip library) - BaseTabItem, the
 * view of one tab. Only the members the app calls; the library itself is not served.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One tab of a PageNavigationView; subclasses draw the checked and unchecked looks.
 */
public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The navigation marks this tab chosen (true) or not.
     */
    public abstract void setChecked(boolean checked);
}
