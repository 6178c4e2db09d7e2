/*
 * Inflates a record timer bar layout into this frame and lets callers set the time text and its
 * color, with child views looked up once at construction.
 */
package com.obtafen.coreManager.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtafen.coreManager.R;

public class RecordTimerView extends FrameLayout {

    private View mRootView;
    private ImageView iv_loopRecording;
    private ImageView iv_recordSign;
    private TextView  tv_recordTime;

    public RecordTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view passed as root, the layout's children are attached to this frame and the
        // returned view is this frame itself.
        mRootView = View.inflate(context, R.layout.layout_record_timebar, this);
        findView();
    }

    private void findView() {
        iv_loopRecording = mRootView.findViewById(R.id.iv_loopRecording);
        iv_recordSign = mRootView.findViewById(R.id.iv_recordSign);
        tv_recordTime = mRootView.findViewById(R.id.tv_recordTime);
    }

    public void setRecordTime(String times){
        tv_recordTime.setText(times);
    }

    /**
     * Takes a color resource id, which is resolved through the context rather than used as a raw
     * ARGB value.
     */
    public void setTextColor(int color){
        tv_recordTime.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Takes a color string such as "#FF0000" for red; a string that cannot be parsed throws
     * IllegalArgumentException.
     */
    public void setTextColor(String color){
        tv_recordTime.setTextColor(Color.parseColor(color));
    }

}
