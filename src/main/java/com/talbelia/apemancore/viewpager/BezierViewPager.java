package com.talbelia.apemancore.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager of cards: with side padding and clipToPadding off the neighbouring cards peek in,
 * and showTransformer makes them smaller than the current one.
 */
public class BezierViewPager extends ViewPager {

    public BezierViewPager(@NonNull Context context) {
        super(context);
    }

    public BezierViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A card one page away from the current one is shrunk by shrink (0.1 gives 90 %); cards in
     * between scale linearly, farther ones keep the one-page size.
     */
    public void showTransformer(final float shrink) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // With side padding, position is measured from the padded left edge.
                int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                float offset = clientWidth > 0 ? (float) getPaddingLeft() / clientWidth : 0f;
                float distance = Math.min(Math.abs(position - offset), 1f);
                float scale = 1f - shrink * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
