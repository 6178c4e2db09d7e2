/*
 * Support menu screen that sends taps on its rows to the FQA, feedback and email-us screens.
 * SupportActivity_ViewBinding fills the two bound fields and attaches the click handlers, and
 * initView then registers this activity as the title bar's listener. The feedback row checks login
 * first. When the user is logged out, it opens LoginActivity for a result and continues to
 * feedback only if that returns RESULT_OK.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.talbelia.apemancore.onactivityresult.Proxy;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.utils.BarModeColorUtils;

public class SupportActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.st_email_to_us)
    SuperTextView st_email_to_us;

    /**
     * Starts this screen with an empty intent, because everything it shows comes from the layout.
     */
    public static void startSupportActivity(Context context) {
        Intent intent = new Intent(context, SupportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Lets the layout draw under the status bar, with stable insets so content doesn't shift
        // when system bars change. The window is then made transparent so the screen's own
        // background shows behind the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_support;
    }

    @Override
    protected void renderTheme() {
        // Picks dark or light status bar text from the theme, because the bar is transparent and
        // its text must contrast with the content beneath.
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);

    }


    @Override
    public Object initPresenter() {
        // No presenter is needed, since every action here only starts another activity.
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
    public void recvRxEvents(Object event) {

    }

    @Override
    public void netReConnected(int availableNetWorkType, String currentName) {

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

    @OnClick(R.id.st_FQA)
    public void FQA() {
        FQAActivity.startFQAActivity(context);
    }

    @OnClick(R.id.st_feedback)
    public void feedback() {

        // A logged-in user goes straight to feedback. Otherwise login is launched with request
        // code 200, and the callback opens feedback only on RESULT_OK, so cancelling login leaves
        // the user on this screen.
        if (userManager.isLogin())
            FeedbackActivity.startFeedbackActivity(context);
        else {
            Proxy.INSTANCE.with(ContextHolder.getContext()).listener((requestCode, resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    FeedbackActivity.startFeedbackActivity(context);
                }

                return null;
            }).launch(new Intent(context, LoginActivity.class), 200);

        }
    }

    @OnClick(R.id.st_email_to_us)
    public void emailToUs() {
        EmailUsActivity.startEmailUsActivity(context);
    }



}
