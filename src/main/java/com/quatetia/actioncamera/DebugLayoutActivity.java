/*
 * Debug camera preview screen that moves its views between a portrait and a landscape arrangement
 * of one ConstraintLayout without inflating a second layout. initView records the portrait
 * constraints from the inflated layout and the landscape constraints from a separate layout file.
 * A button requests the opposite orientation, and onConfigurationChanged animates to the set that
 * matches the new one. Back in landscape returns to portrait, and only back in portrait leaves the
 * screen.
 */
package com.quatetia.actioncamera;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;
import android.util.Log;
import android.view.View;

import com.obtafen.coreManager.base.BaseCoreActivity;
import com.talbelia.fastdev.widget.toast.ToastHelper;

public class DebugLayoutActivity extends BaseCoreActivity implements View.OnClickListener {
    private String TAG = DebugLayoutActivity.class.getSimpleName();
    private ConstraintLayout constraintLayout;
    private ConstraintSet portraitSet;
    private ConstraintSet landscapeSet;
    /**
     * Starts true because the inflated layout is the portrait one.
     */
    private boolean isPortrait = true;
    @Override
    protected void beforeSetContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //透明状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.debug_fragment_camera_preview_port;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The portrait set must be cloned here, before any landscape set is applied, because it
        // copies the constraints the layout currently has.
        constraintLayout = findViewById(R.id.contentPanel_port);
        portraitSet = new ConstraintSet();
        portraitSet.clone(constraintLayout);

        landscapeSet = new ConstraintSet();
        // applyTo only moves children whose ids match, so views in the landscape file need the
        // same ids as in the portrait layout.
        landscapeSet.clone(this,R.layout.debug_fragment_camera_preview_land);
        findViewById(R.id.iv_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live configuration decides the direction, not isPortrait.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                    //landscape
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    //portrait
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        // This button only shows a long toast naming itself.
        findViewById(R.id.iv_open_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showLong(context,"iv_open_album");
            }
        });
    }

    @Override
    public void render() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback only runs when the activity handles orientation changes itself; otherwise
        // the system recreates it and initView runs again.
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        // Starting the delayed transition before applyTo makes the constraint change animate
        // instead of jumping.
        TransitionManager.beginDelayedTransition(constraintLayout);
        // Follows the new orientation: true shows the portrait set, false the landscape
        // set. A change that is not a rotation keeps the set that matches the orientation.
        isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (isPortrait){
            portraitSet.applyTo(constraintLayout);
        }else {
            landscapeSet.applyTo(constraintLayout);
        }
    }

    @Override
    protected void renderTheme() {

    }

    @Override
    protected void onSwitchBackPressed() {
        // Rotating back to portrait comes first, so the screen is never left from landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //landscape
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            //portrait
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {

    }
}
