/*
 * Shows a two-page, horizontally swiped help guide for connecting to the camera: one page on
 * starting the camera and one on turning on its Wi-Fi. initView fills the page list, attaches it
 * to a pager-style RecyclerView and sets the position indicator. Swipes reported by the layout
 * manager's listener and taps on the continue button both pass through onSelected. That method
 * keeps currentItem, the indicator text and the button label in step. On the last page the button
 * opens the system Wi-Fi settings and closes this screen together with the device-matching guide.
 */
package com.obtafen.actioncamera.ui.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.device.adapter.ConnectHelpAdapter;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.landerex.actioncamera.datamodel.ConnectHelpDataModel;
import com.obtafen.coreManager.helper.SystemUtil;
import com.talbelia.apemancore.listener.OnViewPagerListener;
import com.talbelia.apemancore.rv.ViewPagerLayoutManager;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @des: app Help activity
 */
public class ConnectHelpActivity extends BaseCoreActivity  implements TitleBarView.TitleBarEventsListenter {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_indicator)
    TextView tv_indicator;

    @BindView(R.id.bt_continue)
    AppCompatButton bt_continue;
    ConnectHelpAdapter connectHelpAdapter;
    /**
     * Zero-based index of the page on show; the indicator displays it plus one.
     */
    private int currentItem = 0;
    /**
     * Filled once in initView; its size decides which page counts as the last.
     */
    private List<ConnectHelpDataModel> connectHelpDataModels = new ArrayList<>();
    ViewPagerLayoutManager layoutManager;

    public static void startConnectHelpActivity(Context context){
        Intent intent = new Intent(context, ConnectHelpActivity.class);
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
        return R.layout.activity_connect_help;
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(),activity);
    }
    @Override
    public Object initPresenter() {
        // No presenter; this screen keeps all its logic in the activity.
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        rv.setHasFixedSize(true);

        //设备bootstrap提示
        ConnectHelpDataModel bootHelpPage = new ConnectHelpDataModel(R.drawable.help_boot_animtion,themeFactory.getHelpIsGif(),getString(R.string.connect_help_boot_camera_title),getString(R.string.connect_help_boot_camera_content));
        connectHelpDataModels.add(bootHelpPage);

        //设备WiFi设置提示
        ConnectHelpDataModel wifiHelpPage = new ConnectHelpDataModel(R.drawable.help_wifi_animation,themeFactory.getHelpIsGif(),getString(R.string.connect_help_open_wifi),getString(R.string.connect_help_open_wifi_guide));
        connectHelpDataModels.add(wifiHelpPage);

        connectHelpAdapter = new ConnectHelpAdapter(context,connectHelpDataModels);
        // Lays the pages out horizontally and reports page changes to the listener set below.
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(connectHelpAdapter);

        rv.scrollToPosition(currentItem);

        // Both arguments are passed as strings, so the indicator format needs string placeholders;
        // on entry it shows 1 and 2.
        String title_indicator = String.format(getString(R.string.indicator),""+(currentItem+1),""+connectHelpDataModels.size());
        tv_indicator.setText(title_indicator);

        //滑动监听
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Once the pager is laid out, refreshes the indicator and button label for the
                // current page without scrolling.
                onSelected(currentItem,false);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // A swipe has already moved the list, so the selection is applied without another
                // scroll.
                onSelected(position,false);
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
    public void netReConnected(int connectType, String netName) {
    }

    @Override
    public void netDisConnected() {

    }

    @Override
    public void backEvent() {
        finish();
    }
    @Override
    public void rightIconEvent() {
    }

    @OnClick(R.id.bt_continue)
    public void continue_help(){
        // With two pages, a tap on page 0 moves to page 1 with a smooth scroll and switches the
        // label to the connect text; a tap on page 1 takes the else branch.
        if(currentItem<connectHelpDataModels.size()-1){
            currentItem+=1;
            onSelected(currentItem,true);
        }else if(currentItem == connectHelpDataModels.size()-1){
            bt_continue.setText(getString(R.string.goto_connect));
            SystemUtil.startWifiSettings(context);
            ActivityManageHelper.getInstance().finshActivities(MatchDevGuideCoreActivity.class);//用于Help指引后部正确开启WiFi,返回不会误回指引页面
            finish();
        }
    }
    /**
     * 显示选中页
     * @param p 选中页位置
     */
    private void onSelected(int p,boolean isSmooth){
        // Stores the new index first so that the indicator and the label below read it.
        currentItem = p;
        String title_indicator = String.format(getString(R.string.indicator),""+(currentItem+1),""+connectHelpDataModels.size());
        tv_indicator.setText(title_indicator);
        // Only button taps scroll here, because swipes arrive after the list has already moved.
        if(isSmooth){
            rv.smoothScrollToPosition(currentItem);
        }
        // Every page before the last shows the continue label, and the last page shows the connect
        // label.
        if(currentItem<connectHelpDataModels.size()-1){
            bt_continue.setText(getString(R.string.action_continue));
        }else if(currentItem == connectHelpDataModels.size()-1){
            bt_continue.setText(getString(R.string.goto_connect));
        }
    }


}
