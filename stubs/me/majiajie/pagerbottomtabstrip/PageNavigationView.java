/*
 * Stand-in for: me.majiajie.pagerbottomtabstrip (the bottom tab strip library) - PageNavigationView,
 * the strip itself, with its custom-tab builder. Only the members the app calls.
 */
package me.majiajie.pagerbottomtabstrip;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of equally wide tabs.
 */
public class PageNavigationView extends LinearLayout {

    public PageNavigationView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    /**
     * Collects the tabs; build() puts them in the strip and returns their controller.
     */
    public class CustomBuilder {
        private final List<BaseTabItem> items = new ArrayList<>();
        private boolean animateLayoutChanges;

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        public CustomBuilder enableAnimateLayoutChanges() {
            animateLayoutChanges = true;
            return this;
        }

        public NavigationController build() {
            removeAllViews();
            setLayoutTransition(animateLayoutChanges ? new LayoutTransition() : null);
            for (BaseTabItem item : items) {
                addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            return new NavigationController(items);
        }
    }
}
