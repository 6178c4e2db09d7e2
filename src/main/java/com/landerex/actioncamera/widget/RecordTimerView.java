/*
 * Shows an elapsed recording clock that counts up once a second on the main thread. startRecording
 * seeds the count and schedules a tick. Each tick of message 200 increments the count, redraws it
 * as HH:MM:SS and schedules the next tick a second later, so the loop runs until stopRecording or
 * detaching clears the handler queue. Reattaching while recording restarts the loop from the
 * current count.
 */
package com.landerex.actioncamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.landerex.actioncamera.R;

public class RecordTimerView extends FrameLayout {

    private View mRootView;
    private ImageView iv_loopRecording;
    private ImageView iv_recordSign;
    private TextView tv_recordTimer;

    /**
     * Elapsed seconds shown by the timer; it keeps its value across detach and reattach.
     */
    private int starRecordingTime = 0;
    private boolean mRecording = false;
    // Message 200 advances the timer by one second and schedules the next tick
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200){
                starRecordingTime++;
                String timeStr = time2String(starRecordingTime);
                tv_recordTimer.setText(timeStr);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(200);
                    }
                }, 1000);
            }
        }
    };

    public RecordTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRootView = inflate(context, R.layout.layout_record_timerbar, this);
        findView();
    }

    private void findView(){
        iv_loopRecording = mRootView.findViewById(R.id.iv_loopRecording);
        iv_recordSign = mRootView.findViewById(R.id.iv_recordSign);
        tv_recordTimer = mRootView.findViewById(R.id.tv_recordTimer);
    }

    public void startRecording(int starRecordingTime){
        this.starRecordingTime = starRecordingTime;
        mRecording = true;
        // Clearing pending ticks first keeps repeated start calls from running two loops that
        // would each add a second per tick.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(200);
            }
        }, 1000);
    }

    public void stopRecording(){
        starRecordingTime = 0;
        mRecording = false;
        tv_recordTimer.setText("00:00:00");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRecording) {
            handler.removeCallbacksAndMessages(null);
            // Resumes from the existing count; the first tick after reattaching lands one second
            // later.
            handler.sendEmptyMessageDelayed(200, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the tick loop once the view leaves the window; mRecording stays set, so a later
        // reattach resumes counting.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setTextColor(int colorResId){
        tv_recordTimer.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setTextColor(String color){
        tv_recordTimer.setTextColor(Color.parseColor(color));
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 1 hour with
     * remainder 125, so 2 minutes and 5 seconds: 01:02:05. Hours are not capped at 24.
     */
    private static String time2String(long timer){
        long hour = timer/3600;
        long hourTemp = timer%3600;
        long minute = hourTemp/60;
        long second = hourTemp%60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
