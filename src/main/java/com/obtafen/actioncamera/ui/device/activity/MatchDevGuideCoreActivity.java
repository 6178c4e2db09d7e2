/*
 * Guides the user to connect a camera in one of two ways. A button opens the system Wi-Fi settings
 * for a manual connection, and a text link opens the device search screen. The title bar's back
 * event closes the guide, and its right icon opens ConnectHelpActivity. That help screen's final
 * step also asks for this guide to be finished.
 */
package com.obtafen.actioncamera.ui.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.SystemUtil;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;

/**
 * @des 匹配设备指引
 */
public class MatchDevGuideCoreActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;


    public static void startMatchDevGuideActivity(Context context){
        Intent intent = new Intent(context, MatchDevGuideCoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) { //KITKAT (19) or greater，lay out behind the status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_match_dev_guide;
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(),activity);
    }

    @Override
    public Object initPresenter() {
        // No presenter; each action here just starts another screen.
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
    }

    @Override
    public void render() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String netName) {

    }

    @Override
    public void netDisConnected() {

    }

    @OnClick(R.id.abtn_manualconnect_camera)
    public void manualconnect(){
        SystemUtil.startWifiSettings(context);
    }

    @OnClick(R.id.tv_auto_connect)
    public void intoAutoConnect(){
        SeachDeviceCoreActivity.startSeachDeviceActivity(context);
    }



    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {
        // When the help screen finishes, it passes this class to ActivityManageHelper along with
        // closing itself.
        ConnectHelpActivity.startConnectHelpActivity(context);
    }
}
