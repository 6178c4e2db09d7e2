/*
 * Collects and submits a password for one of three flows, chosen by the int passed at launch: 0
 * registers a new account through the presenter, 1 resets a forgotten password with an emailed
 * code, and 2 changes the current password and then logs in again. startInputPasswdActivity packs
 * the account, code and type into Intent extras, and recvBundleData reads them back at the start
 * of initView. initView then relabels the two password boxes for the chosen type and wires their
 * show/hide icons. Next stays disabled until the second box has text; completeRegist then hashes
 * both entries and branches on the type. Replies arrive either through the presenter's view
 * callbacks or through inline HttpRequestCallback instances wrapped in addDispose.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.rxEvents.LoginSuccessRxEvent;
import com.obtafen.actioncamera.rxEvents.PasswdResetToLogin;
import com.obtafen.actioncamera.ui.acount.presenter.CompleteRegistPresenter;
import com.obtafen.actioncamera.ui.guide.GuideActivity;
import com.obtafen.actioncamera.ui.main.MainActivity;
import com.obtafen.actioncamera.ui.user.activity.AccountInfoActivity;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.contract.CompleteRegistVContract;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.PasswdResetBody;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserToken;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.obtafen.platformapi.tools.MD5Util;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.talbelia.rxhttp.rx.RxBus;

public class CompleteRegistActivity extends BaseCoreActivity<CompleteRegistPresenter, CompleteRegistVContract.View> implements CompleteRegistVContract.View, TitleBarView.TitleBarEventsListenter {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tv_logup_tips)
    TextView tv_logup_tips;

    @BindView(R.id.et_passwd)
    ExtendedEditText et_passwd;
    @BindView(R.id.et_passwd_again)
    ExtendedEditText et_passwd_again;

    @BindView(R.id.bt_next)
    Button bt_next;

    /**
     * Copied from the launch extras by recvBundleData before any view setup reads them;
     * passwdActionType picks the labels in initView and the branch in completeRegist.
     */
    String account;
    String emailCode;
    int passwdActionType;

    @BindView(R.id.text_passwd_box)
    TextFieldBoxes text_passwd_box;
    @BindView(R.id.text_passwd_again)
    TextFieldBoxes text_passwd_again;

    /**
     * @param passwdActionType 0,注册 1，重置密码 2，修改密码
     */
    public static void startInputPasswdActivity(String account, String emailCode, int passwdActionType, Context packageContext) {
        // The extra keys written here must match the ones read in recvBundleData. No
        // FLAG_ACTIVITY_NEW_TASK is added, so packageContext is expected to be an Activity.
        Intent intent = new Intent(packageContext, CompleteRegistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("emailCode", emailCode);
        bundle.putInt("passwdActionType", passwdActionType);
        intent.putExtras(bundle);
        packageContext.startActivity(intent);

    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // The layout-stable and layout-fullscreen flags let content draw behind the status bar;
        // the inherited setTransparentForWindow call follows, for the window as a whole.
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
        return R.layout.activity_input_passwd;
    }

    @Override
    public CompleteRegistPresenter initPresenter() {
        return new CompleteRegistPresenter(this);
    }

    @Override
    public void render() {

    }

    @Override
    protected void renderTheme() {
        // Picks dark or light status-bar text from the theme flag, so the text stays readable over
        // the transparent bar.
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(),activity);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Must run first: the switch below reads passwdActionType, which is still the default 0
        // until the extras are read.
        recvBundleData();

        // Types 0 and 1 ask for the new password twice. Type 2 turns the first box into the old
        // password and the second into the new one. Any other value keeps the layout's default
        // texts.
        switch (passwdActionType) {
            case 0:
            case 1:
                tv_logup_tips.setText(getString(R.string.title_setting_login_passwd));
                text_passwd_box.setLabelText(getString(R.string.passwd));
                text_passwd_again.setLabelText(getString(R.string.passwd));

                et_passwd.setHint(getString(R.string.enter_passwd));
                et_passwd_again.setHint(getString(R.string.enter_passwd_again));
                break;
            case 2:
                tv_logup_tips.setText(getString(R.string.title_change_login_passwd));
                text_passwd_box.setLabelText(getString(R.string.old_passwd));
                text_passwd_again.setLabelText(getString(R.string.new_passwd));
                et_passwd.setHint(getString(R.string.enter_old_passwd_again));
                et_passwd_again.setHint(getString(R.string.enter_new_passwd_again));
                break;
        }
        // Only the second box's watcher can turn Next back on, so text in the first box alone
        // never enables it.
        bt_next.setEnabled(false);

        titlebar.setTitleBarEventsListenter(this);

        text_passwd_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
                    if (TextUtils.isEmpty(theNewText)) {

                    } else {

                    }
                }
        );
        // Typing any character into the second box calls enabled(); clearing it back to empty
        // calls notEnabled().
        text_passwd_again.setSimpleTextChangeWatcher((theNewText, isError) -> {
                    if (TextUtils.isEmpty(theNewText)) {
                        notEnabled();
                    } else {
                        enabled();
                    }
                }
        );

        // The end icon doubles as the visibility state. eye_off means the text is masked, so a tap
        // switches to eye_on with plain text, and a second tap reverses it.
        text_passwd_box.setEndIcon(R.drawable.eye_off);
        AppCompatImageButton iconPass = text_passwd_box.getEndIconImageButton();
        iconPass.setOnClickListener(view -> {
            int iconId = text_passwd_box.getEndIconResourceId();
            if (iconId == R.drawable.eye_off) {
                text_passwd_box.setEndIcon(R.drawable.eye_on);
                et_passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                text_passwd_box.setEndIcon(R.drawable.eye_off);
                et_passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the cursor, so it is put back at the end.
            // trim can only shorten the string, so the index always stays inside the text.
            et_passwd.setSelection(et_passwd.getText().toString().trim().length());
        });

        text_passwd_again.setEndIcon(R.drawable.eye_off);
        AppCompatImageButton iconPass_again = text_passwd_again.getEndIconImageButton();
        // Same toggle for the second box, keyed on that box's own icon.
        iconPass_again.setOnClickListener(view -> {
            int iconId = text_passwd_again.getEndIconResourceId();
            if (iconId == R.drawable.eye_off) {
                text_passwd_again.setEndIcon(R.drawable.eye_on);
                et_passwd_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                text_passwd_again.setEndIcon(R.drawable.eye_off);
                et_passwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            et_passwd_again.setSelection(et_passwd_again.getText().toString().trim().length());
        });

    }

    /**
     * Disabled look, the reverse of enabled(): grey text and the normal drawable.
     */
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
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    @OnClick(R.id.bt_next)
    public void completeRegist() {
        // Matching is checked on the raw texts, while only their MD5Util hashes are sent or
        // compared with the stored password.
        String passwd = et_passwd.getText().toString();
        String passwdAgain = et_passwd_again.getText().toString();
        String md5passwd = MD5Util.md5Encode(passwd);
        String md5passwdAgain = MD5Util.md5Encode(passwdAgain);
        // Registration: a mismatch only shows a toast. A match hands the account, the hash of the
        // second entry and the email code to the presenter.
        if (passwdActionType == 0) {
            if (!passwdAgain.equals(passwd)) {
                ToastHelper.showShort(context, getString(R.string.tips_passwd_nomatch));
            } else

                mPresenter.registerObtafen(account, md5passwdAgain, emailCode);
        } else {

            // Change: the first box holds the old password, so its hash must equal the hash kept
            // in the stored UserInfo before any request is made. The second box is not compared
            // with the first in this branch.
            if (passwdActionType == 2) {
                UserInfo userInfo = userManager.getUser();
                String md5OldPasswd = userInfo.getPasswd();
                if (!md5passwd.equals(md5OldPasswd)) {
                    ToastHelper.showShort(context, getString(R.string.tips_old_passwd_nomatch));
                    return;
                }
                UpdateUserinfoBody userinfoBody = new UpdateUserinfoBody();
                // The body carries the stored old hash and the new hash taken from the second box.
                userinfoBody.setOldpwd(md5OldPasswd);
                userinfoBody.setPassword(md5passwdAgain);
                doChangePasswdRequest(md5passwdAgain, userinfoBody);

            }
            if (passwdActionType == 1) {
                if (!passwdAgain.equals(passwd)) {
                    ToastHelper.showShort(context, getString(R.string.tips_passwd_nomatch));
                } else {
                    // Reset: the account and emailCode from the launch extras are sent with the
                    // new hash.
                    PasswdResetBody passwdResetBody = new PasswdResetBody();
                    passwdResetBody.setAccount(account);
                    passwdResetBody.setPassword(md5passwdAgain);
                    passwdResetBody.setCode(emailCode);
                    addDispose(ServiceCoreApiManager.getInstance().passwdReset(passwdResetBody, new HttpRequestCallback<BaseResponse>() {

                        @Override
                        public void requesting() {
                            showLoading("");
                        }

                        @Override
                        public void requestSuccess(BaseResponse baseResponse) {
                            dismissLoading();
                            // Only SUCCESS_CODE counts as success; any other reply is shown as
                            // code:msg, for example a code and its message joined by a colon. On
                            // success the account and the plain new password are posted on RxBus
                            // as a PasswdResetToLogin event before this screen closes.
                            if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {
                                ToastHelper.showLong(context, getString(R.string.tips_passwd_reset_ok));
                                RxBus.getDefault().post(new PasswdResetToLogin(account, passwdAgain));
                                finish();
                            } else {
                                ToastHelper.showShort(context, baseResponse.getCode() + ":" + baseResponse.getMsg());
                            }
                        }

                        @Override
                        public void requestDataEmpty() {
                            dismissLoading();
                        }

                        @Override
                        public void requestError(ApiException e) {
                            dismissLoading();
                            ToastHelper.showShort(context, e.getMessage());
                        }
                    }));
                }


            }

        }

    }

    /**
     * Chains two calls: updateUserInfo, then, on success, a fresh login with the account and the
     * new hash. The loading indicator shown in the first requesting stays up across both calls;
     * whichever callback ends the chain dismisses it.
     */
    private void doChangePasswdRequest(String md5passwdAgain, UpdateUserinfoBody userinfoBody) {
        addDispose(ServiceCoreApiManager.getInstance().updateUserInfo(userinfoBody, new HttpRequestCallback<BaseResponse>() {
            @Override
            public void requesting() {
                showLoading("");
            }

            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {
                    // The stored hash is replaced before logging in, so a later type-2 check
                    // compares against the new password even if the login below fails.
                    UserInfo userInfo = userManager.getUser();
                    //save passwd
                    userInfo.setPasswd(md5passwdAgain);
                    userManager.setUser(userInfo);

                    // This login has an empty requesting, so the loading indicator from
                    // updateUserInfo remains visible. account comes from the launch extras.
                    addDispose(ServiceCoreApiManager.getInstance().login(account, md5passwdAgain, new HttpRequestCallback<BaseResponse<UserToken>>() {
                        @Override
                        public void requesting() {

                        }

                        @Override
                        public void requestSuccess(BaseResponse<UserToken> baseResponse) {
                            dismissLoading();
                            if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {
                                UserToken userToken = baseResponse.getData();
                                userManager.saveUserToken(userToken);
                                ToastHelper.showShort(context, getString(R.string.success));
                                // After the success toast, closing waits 500 ms on weakHandler;
                                // then AccountInfoActivity screens are finished through
                                // ActivityManageHelper, and this screen is finished too.
                                weakHandler.postDelayed(() -> {
                                    ActivityManageHelper.getInstance().finshActivities(AccountInfoActivity.class);
                                    finish();
                                }, 500);

                            } else
                                ToastHelper.showShort(context, baseResponse.getMsg());
                        }

                        @Override
                        public void requestDataEmpty() {
                            dismissLoading();
                        }

                        @Override
                        public void requestError(ApiException e) {
                            dismissLoading();
                            ToastHelper.showShort(context, e.getMessage());
                        }
                    }));

                } else {
                    // The update failed and no login follows, so the loading indicator is
                    // dismissed here.
                    dismissLoading();
                    ToastHelper.showShort(context, baseResponse.getMsg());
                }

            }

            @Override
            public void requestDataEmpty() {
                dismissLoading();

            }

            @Override
            public void requestError(ApiException e) {
                dismissLoading();
                ToastHelper.showShort(context, e.getMessage());

            }
        }));

    }

    @Override
    public void registerSuccess() {
        // The exit depends on what is open. If MainActivity exists, a LoginSuccessRxEvent is
        // posted, LoginActivity screens are finished and RESULT_OK is returned. Otherwise, if
        // GuideActivity exists, it is replaced by a new MainActivity. If neither is open, only the
        // toast is shown and this screen stays.
        ToastHelper.showShort(context, getString(R.string.tips_registration_success));
        if (ActivityManageHelper.getInstance().haveActivity(MainActivity.class)) {
            RxBus.getDefault().post(new LoginSuccessRxEvent());
            ActivityManageHelper.getInstance().finshActivities(LoginActivity.class);
            setResult(RESULT_OK);
            finish();
        } else if (ActivityManageHelper.getInstance().haveActivity(GuideActivity.class)) {
            ActivityManageHelper.getInstance().finshActivities(GuideActivity.class);

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    public void registerFailed(int code, String msg) {
        // Puts the failure text, the code and the message on separate lines.
        ToastHelper.showLong(context, getString(R.string.tips_regist_failed) + "\ncode:" + code + "\nmsg:" + msg);
    }

    @Override
    public void unHandleError(int errorCode, String msg) {
        ToastHelper.showLong(context, "UnKnow Error:" + errorCode + " " + msg);
    }

    private void recvBundleData() {
        // Keys match startInputPasswdActivity. getInt gives 0, the register path, if the type
        // extra is absent. getExtras returns null for an Intent without extras, so a launch
        // through startInputPasswdActivity is assumed.
        Bundle bundle = getIntent().getExtras();
        account = bundle.getString("account");
        emailCode = bundle.getString("emailCode");
        passwdActionType = bundle.getInt("passwdActionType");
    }

    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {

    }

    @Override
    protected void onSwitchBackPressed() {
        // System back takes the same path as the title bar's back button.
        backEvent();
    }
}
