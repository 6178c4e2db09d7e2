/*
 * Shows the camera search screen in one of three exclusive states: searching animation, result
 * list, or not found. SearchDevicePresenter is created in initPresenter, started in render and
 * destroyed in onDestroy, and it drives the screen through the SearchDevVContract.View callbacks:
 * renderSearchList for results, and dialogs for Wi-Fi and scan permissions. Search again holds the
 * searching state for 5 s and then posts MSG_NOTFOUND, whose handler picks the list or not-found
 * state from the size of filterObtafenList. Tapping a list entry opens the password screen for
 * that network.
 */
package com.obtafen.actioncamera.ui.device.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog;
import com.obtafen.actioncamera.ui.device.adapter.FilterDevAdapter;
import com.obtafen.actioncamera.ui.device.presenter.SearchDevicePresenter;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.obtafen.coreManager.contract.SearchDevVContract;
import com.obtafen.coreManager.wifi.WifiBean;
import com.talbelia.apemancore.listener.RvItemClickListener;
import com.talbelia.apemancore.utils.GlideHelper;
import com.talbelia.apemancore.widget.TitleBarView;
import com.ly.genjidialog.GenjiDialog;

import java.util.ArrayList;
import java.util.List;

public class SeachDeviceCoreActivity extends BaseCoreActivity<SearchDevicePresenter, SearchDevVContract.View> implements TitleBarView.TitleBarEventsListenter, SearchDevVContract.View, RvItemClickListener {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ll_notfound_statu)
    LinearLayout ll_notfound_statu;
    @BindView(R.id.ll_search_statu)
    LinearLayout ll_search_statu;
    @BindView(R.id.cp_loading)
    ImageView cp_laoding;
    @BindView(R.id.tv_search_again)
    TextView tv_search_again;

    private FilterDevAdapter filterDevAdapter;
    /**
     * Local copy of the last result set; renderSearchList replaces its contents, and the not-found
     * check reads its size.
     */
    private List<WifiBean> filterObtafenList = new ArrayList<>();
    /**
     * Message code handled by onHandleMessage to leave the searching state.
     */
    private static final int MSG_NOTFOUND = -200;

    /**
     * Starts the screen with no extras; everything shown comes from the presenter.
     */
    public static void startSeachDeviceActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, SeachDeviceCoreActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // From KITKAT on, the content is laid out behind the status bar, which is then made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_search_device;
    }

    @Override
    protected void renderTheme() {
    }

    @Override
    public SearchDevicePresenter initPresenter() {
        return new SearchDevicePresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);

        filterDevAdapter = new FilterDevAdapter();
        // Fixed size lets the list skip re-measuring itself when the adapter's items change.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(filterDevAdapter);
        filterDevAdapter.setRvItemClickListener(this);
    }

    @Override
    public void render() {
        // The searching state is shown before the presenter starts, so any result it delivers
        // replaces that state.
        startScanDevice();
        mPresenter.start();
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
        // MSG_NOTFOUND is the only code handled here; others are left to the base class.
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_NOTFOUND:
                notFoundFilterObtafenDeviceList();
                break;
            default:
                break;
        }
    }


    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the base class finishes destroying the activity.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void rightIconEvent() {
        ConnectHelpActivity.startConnectHelpActivity(context);
    }

    @OnClick(R.id.tv_search_again)
    public void searchAgain() {
        // Disabling the link blocks a second search while the 5 s timer runs. Only the screen
        // switches to searching here; no presenter call is made, so new entries appear only if the
        // presenter delivers them.
        tv_search_again.setEnabled(false);
        startScanDevice();
        weakHandler.postDelayed(() -> {
            tv_search_again.setEnabled(true);
            // After the 5 s window the screen leaves the searching state: the list if it holds
            // entries, else the not-found state.
            weakHandler.sendEmptyMessage(MSG_NOTFOUND);

        }, 5000);
    }

    @Override
    public void tipsAgreeWLANScanPermission(boolean isFirstRefused) {
        // The isFirstRefused flag is ignored; the same explanation dialog shows each time.
        showScanWifiTipsDialog();
    }

    @Override
    public void deniedScanWLANPermission() {
        // Without scan permission the screen cannot work, so it closes.
        finish();
    }

    @Override
    public void connectingName(String obtafenName) {

    }

    @Override
    public void unSupportDevice(DeviceInfoBean info) {

    }

    @Override
    public void startScanDevice() {
        // Hides the list and not-found panels and shows the searching panel.
        rv.setVisibility(View.GONE);
        ll_search_statu.setVisibility(View.VISIBLE);
        ll_notfound_statu.setVisibility(View.GONE);
        // The image is reset to the animation because the not-found state loads a static picture
        // into the same ImageView; the cast below needs this drawable to be an AnimationDrawable.
        cp_laoding.setImageResource(R.drawable.search_animation);
        AnimationDrawable de_progressbar = (AnimationDrawable) cp_laoding.getDrawable();
        de_progressbar.start();
    }

    @Override
    public void notFoundFilterObtafenDeviceList() {
        // Two entries, for example, show the list; zero shows the not-found panel and swaps the
        // loading image for the no-result picture.
        if (filterObtafenList.size() > 0) {
            rv.setVisibility(View.VISIBLE);
            ll_search_statu.setVisibility(View.GONE);
            ll_notfound_statu.setVisibility(View.GONE);
        } else {
            ll_search_statu.setVisibility(View.GONE);
            ll_notfound_statu.setVisibility(View.VISIBLE);
            GlideHelper.load(context, R.drawable.search_noresult, cp_laoding);
            rv.setVisibility(View.GONE);
        }

    }

    @Override
    public void renderSearchList(List<WifiBean> refreshfilterApemanssidList, WifiBean tempWifiBean) {
        // The new result replaces the old one rather than merging with it. The size check in
        // notFoundFilterObtafenDeviceList relies on this list reflecting only the latest result.
        filterObtafenList.clear();
        filterObtafenList.addAll(refreshfilterApemanssidList);
        // The adapter receives this activity's list after it has been refilled.
        filterDevAdapter.updateFileterDevList(filterObtafenList);

        // A result always shows the list, even an empty one; the not-found panel appears only
        // through notFoundFilterObtafenDeviceList.
        rv.setVisibility(View.VISIBLE);
        ll_search_statu.setVisibility(View.GONE);
        ll_notfound_statu.setVisibility(View.GONE);
    }

    @Override
    public void tipsNeedOpenCloseWLANPermission() {
        // Asks the user to allow switching Wi-Fi on; agree calls openWifi on the presenter, while
        // cancel only closes the dialog.
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setTips_content(getString(R.string.tip_perm_wlan_change))
                .setLeftActionText(getString(R.string.cancel))
                .setLeftActionText_color(R.color.transparent50_white)
                .setShowLeft(true)
                .setRightActionText_color(R.color.colorAccent)
                .setRightActionText(getString(R.string.agree))
                .setFragmentManager(getSupportFragmentManager())
                .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
                    @Override
                    public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog dialog) {
                    }

                    @Override
                    public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog dialog) {
                        mPresenter.openWifi();
                    }
                }).create().show();

    }

    /**
     * Explains why scan permission is needed: cancel closes the screen, agree asks the presenter
     * to request the permission.
     */
    private void showScanWifiTipsDialog() {
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setTips_content(getString(R.string.tip_perm_wlan_scan_need))
                .setLeftActionText(getString(R.string.cancel))
                .setLeftActionText_color(R.color.transparent50_white)
                .setShowLeft(true)
                .setRightActionText_color(R.color.colorAccent)
                .setRightActionText(getString(R.string.agree))
                .setFragmentManager(getSupportFragmentManager())
                .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
                    @Override
                    public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog dialog) {
                        mPresenter.requestWLANScanpermission();
                    }
                }).create().show();
    }

    @Override
    public void onItemClick(int pos, Object object) {
        // The cast relies on the adapter passing a WifiBean as the item object.
        WifiBean wifiBean = (WifiBean) object;
        MatchingDevWithPasswdCoreActivity.startMatchingDevWithPasswdActivity(context, wifiBean);
    }
}
