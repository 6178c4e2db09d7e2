/*
 * Compound view for the recording time bar: it inflates its layout into itself and looks up two
 * icons and a time label, of which only the label is changed, through setRecordTime.
 */
package com.obtafen.actioncamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtafen.actioncamera.R;

public class CamerPrewLandView extends FrameLayout {

    private View mRootView;
    private ImageView iv_loopRecording, iv_recordSign;
    private TextView tv_recordTime;

    public CamerPrewLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as parent attaches the layout as a child, so findView must run after the
        // inflate.
        mRootView = inflate(context, R.layout.layout_record_timebar, this);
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

}
