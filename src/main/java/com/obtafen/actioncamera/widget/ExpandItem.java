/*
 * Collapsible FAQ row: tapping the title toggles the content panel between visible and gone and
 * rotates the switcher arrow. setData fills the title and content from an FQADataModel. The row
 * starts collapsed because mIsExpand is false.
 */
package com.obtafen.actioncamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.dataModel.FQADataModel;

public class ExpandItem extends FrameLayout {

    private View mRootView;
    private FrameLayout root_title;
    private TextView tv_title,tv_content;
    private LinearLayout mExpandableLayout;
    private View switcher;

    private static final int DEFAULT_DURATION = 300;
    private int mDuration = DEFAULT_DURATION;
    private int mExpandDuration= DEFAULT_DURATION;
    private int mCollapseDuration = DEFAULT_DURATION;
    private boolean mIsExpand = false;


    public ExpandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView = inflate(context,R.layout.item_expandble_fqa,this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Title_bar);
        findView();
        typedArray.recycle();
    }


    private void findView() {
        root_title = mRootView.findViewById(R.id.root_title);
        tv_title =  mRootView.findViewById(R.id.tv_title);
        tv_content =  mRootView.findViewById(R.id.tv_content);

        mExpandableLayout =  mRootView.findViewById(R.id.expandableLayout);
        switcher = mRootView.findViewById(R.id.switcher);


        // Applies the starting state before any click; with mIsExpand false the panel begins GONE.
        if (mIsExpand) {
            mExpandableLayout.setVisibility(View.VISIBLE);
        } else {
            mExpandableLayout.setVisibility(View.GONE);
        }

        // The flag flips before visibility and animation are applied, so both read the new state.
        root_title.setOnClickListener(v -> {
            mIsExpand = !mIsExpand;
            if (mIsExpand) {
                mExpandableLayout.setVisibility(View.VISIBLE);
            } else {
                mExpandableLayout.setVisibility(View.GONE);
            }
            startSwitcherAnimation();
        });

    }

    private void startSwitcherAnimation() {
        // A zero mDuration falls back to DEFAULT_DURATION; otherwise expand and collapse use their
        // own fields. All three start at 300, so every toggle currently runs for 300 ms.
        int duration = (mDuration == 0) ? DEFAULT_DURATION : (mIsExpand) ? mExpandDuration : mCollapseDuration;
        Animation roateAnimation = createRotateAnimation(switcher, duration);
        switcher.startAnimation(roateAnimation);
    }

    private RotateAnimation createRotateAnimation(View view, int duration) {
        // Rotation pivots at the view's centre, halving width and height with a shift; a 48 by 48
        // switcher pivots at 24, 24.
        int pivotX = view.getWidth() >> 1;
        int pivotY = view.getHeight() >> 1;
        // Expanding runs 0 to -180 and collapsing -180 to 0; fillAfter keeps the final angle so
        // the arrow stays turned.
        RotateAnimation animation = new RotateAnimation(mIsExpand ? 0 : -180, !mIsExpand ? 0 : -180, pivotX, pivotY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    public void setData(FQADataModel fqaDataModel) {
        tv_title.setText(fqaDataModel.getTitle());
        tv_content.setText(fqaDataModel.getContent());
    }
}
