/*
 * Takes an email address for the forgot-password or change-password flow, checks its format, and
 * asks the presenter to request a code for it. The launch extra emailCodeActionType is read in
 * render, sets the titles, and is later forwarded unchanged to VerifyEmailCodeCoreActivity when
 * requestEmailCodeSuccess is called. When a user is logged in, the field is prefilled with the
 * stored account and locked. The Next button is enabled only while the email box has text.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.acount.presenter.GetPasswdPresenter;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.contract.GetPasswdVContract;
import com.obtafen.serviceApi.UserInfo;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.StringUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;

public class GetPasswdCoreActivity extends BaseCoreActivity<GetPasswdPresenter,GetPasswdVContract.View> implements GetPasswdVContract.View, TitleBarView.TitleBarEventsListenter {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    @BindView(R.id.bt_next)
    AppCompatButton bt_next;

    @BindView(R.id.ex_extend)
    ExtendedEditText ex_extend;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_subtitle)
    TextView tv_subtitle;

    @BindView( R.id.text_email_box)
    TextFieldBoxes text_email_box;

    /**
     * Set in render from the launch extra. 1 and 2 pick the titles, and the value is passed on to
     * the verification screen.
     */
    int emailCodeActionType;

    /**
     * @param emailCodeActionType 0,注册 1，重置密码 2，修改密码
     */
    public static void startGetPasswdActivity(Context packageContext, int emailCodeActionType) {
        // The key written here must match the one read in render. No FLAG_ACTIVITY_NEW_TASK is
        // added, so packageContext is expected to be an Activity.
        Intent intent = new Intent(packageContext, GetPasswdCoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("emailCodeActionType", emailCodeActionType);
        intent.putExtras(bundle);
        packageContext.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_get_passwd;
    }

    @Override
    public GetPasswdPresenter initPresenter() {
        return new GetPasswdPresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        bt_next.setEnabled(false);
        // Any text enables Next; clearing the box disables it. Format is checked only on the
        // click.
        text_email_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
                    if (TextUtils.isEmpty(theNewText)) {
                        notEnabled();
                    } else {
                        enabled();
                    }
                }
        );


        // A logged-in user can only request a code for their own stored account, and that account
        // still has to pass the email check on Next.
        if (userManager.isLogin()) {
            UserInfo userInfo = userManager.getUser();
            ex_extend.setText(userInfo.getAccount());
            ex_extend.setEnabled(false);
        }

    }

    private void notEnabled() {
        bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_uninput_color));
        bt_next.setEnabled(false);
        bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
    }

    private void enabled() {
        bt_next.setEnabled(true);
        // One brand name from ThemeBuilder gets a white button with theme-colored text; every
        // other brand gets the light drawable with white text.
        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")){
            bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_white_style));
            bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
        } else {
            bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));
            bt_next.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(),activity);
    }

    @Override
    public void render() {
        // getExtras returns null if the Intent had no extras, so a launch through
        // startGetPasswdActivity is assumed.
        Bundle bundle = getIntent().getExtras();
        emailCodeActionType = bundle.getInt("emailCodeActionType");
        // Types other than 1 and 2, including 0, keep the layout's default titles.
        switch (emailCodeActionType) {
            case 1:
                tv_title.setText(getString(R.string.retrieve_passwd_title));
                tv_subtitle.setText(getString(R.string.retrieve_email_subtitle));
                break;
            case 2:
                tv_title.setText(getString(R.string.change_passwd_title));
                tv_subtitle.setText(getString(R.string.changepasswd_email_subtitle));
                break;
        }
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

    @OnClick(R.id.bt_next)
    public void doForgetPasswordNext() {
        // The trimmed text must pass StringUtil.isEmail. Otherwise the box shows an error and no
        // request is sent.
        String email = ex_extend.getText().toString().trim();
        boolean isEmail = StringUtil.isEmail(email);
        if (!isEmail) {
            text_email_box.setError("Invalid Email",false);
        } else {
            mPresenter.startRequest(email);
        }
    }

    @Override
    public void requestEmailCodeSuccess() {
        // The email is read from the field again and trimmed the same way, so it matches what was
        // requested unless the field changed in between.
        VerifyEmailCodeCoreActivity.startVerifyEmailCodeActivity(ex_extend.getText().toString().trim(), emailCodeActionType, context);
    }

    @Override
    public void accountNotExist() {
        ToastHelper.showShort(context, getString(R.string.tips_account_not_exist));
    }

    @Override
    public void unHandleError(int errorCode, String msg) {
        ToastHelper.showLong(context, "UnKnow Error:" + errorCode + " " + msg);
    }
}
