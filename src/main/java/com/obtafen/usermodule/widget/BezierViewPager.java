package com.obtafen.usermodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * The warranty card pager of the user module: the project's card ViewPager
 * (com.talbelia.apemancore.viewpager.BezierViewPager, which does the side peeking and the
 * showTransformer shrinking) under the name the user module's layouts and screens use.
 */
public class BezierViewPager extends com.talbelia.apemancore.viewpager.BezierViewPager {

    public BezierViewPager(@NonNull Context context) {
        super(context);
    }

    public BezierViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
