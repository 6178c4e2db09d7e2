/*
 * Settings screen with three switches backed by userManager preferences, a cache-size row that
 * clears the cache, and a row showing the app version. initView first sets each switch from the
 * stored value and then attaches a listener that writes every later toggle back. It fills the
 * cache row with the measured size. Taps on the cache row call cleanCache, which empties the cache
 * and shows the new size. render writes the version name into the update row, and tapping that row
 * shows a "latest version" toast.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.utils.DataCleanManager;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.widget.toast.ToastHelper;

public class SettingsActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    @BindView(R.id.st_open_notify_push)
    SuperTextView st_open_notify_push;

    @BindView(R.id.st_auto_connect_camera)
    SuperTextView st_auto_connect_camera;

    @BindView(R.id.st_user_experience_plan)
    SuperTextView st_user_experience_plan;

    @BindView(R.id.st_clean_cache)
    SuperTextView st_clean_cache;

    @BindView(R.id.st_check_update_app)
    SuperTextView st_check_update_app;

    public static void startSettingsActivity(Context context){
        Intent intent =new Intent(context,SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_settings;
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        titlebar.setTitleBarEventsListenter(this);
        // Each switch row gets the same setup: the right icon is removed so the switch can show,
        // and the switch is set from the stored preference before a listener is added.
        st_open_notify_push.setRightIcon(null);
        st_open_notify_push.setRightViewCheckVisible(View.VISIBLE);
        // Setting the checked state before the listener exists keeps this first sync from writing
        // the same value back to userManager.
        st_open_notify_push.setSwitchIsChecked(userManager.isOpenNotifycationPush());
        st_open_notify_push.setSwitchCheckedChangeListener((buttonView, isChecked) -> userManager.openNotifycationPush(isChecked));

        st_auto_connect_camera.setRightIcon(null);
        st_auto_connect_camera.setRightViewCheckVisible(View.VISIBLE);
        st_auto_connect_camera.setSwitchIsChecked(userManager.isAutoConnectCamera());
        st_auto_connect_camera.setSwitchCheckedChangeListener((buttonView, isChecked) -> userManager.openAutoConnectCamera(isChecked));

        st_user_experience_plan.setRightIcon(null);
        st_user_experience_plan.setRightViewCheckVisible(View.VISIBLE);
        st_user_experience_plan.setSwitchIsChecked(userManager.isOpenExperiencePlan());
        st_user_experience_plan.setSwitchCheckedChangeListener((buttonView, isChecked) -> userManager.openExperiencePlan(isChecked));

        // This click shows the "app is newest" toast; no version check is made here.
        st_check_update_app.setOnClickListener(v -> {
            ToastHelper.showShort(context,getString(R.string.tips_app_is_newest));
        });
        // If measuring the cache throws, only the stack trace is logged and the row keeps its
        // layout text.
        try {
            String   cacheSizeStr= DataCleanManager.getTotalCacheSize(context);
            st_clean_cache.setRightString(cacheSizeStr);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.st_clean_cache)
    public void cleanCache(){

        // The label is set to "0KB" straight away rather than measured again after clearing.
        DataCleanManager.clearAllCache(context);
        st_clean_cache.setRightString("0KB");

    }

    @OnClick(R.id.st_check_update_app)
    public void checkupAppUpdate(){

    }

    @Override
    public void render() {
        // Shows the version name with a "V" prefix, so a version name of 1.2.0 reads "V1.2.0".
        st_check_update_app.setRightString("V" + AppInfoUtil.getVerName(context));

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
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {

    }


}
