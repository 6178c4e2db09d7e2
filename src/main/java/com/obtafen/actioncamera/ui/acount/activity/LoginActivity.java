/*
 * Login screen that takes an email and password, or hands off to Google or Facebook sign-in
 * through LoginPresenter, and reacts to the presenter's result callbacks. Two text watchers keep
 * emailOk and passwdOk in step with the fields, and the login button is enabled only when both
 * flags hold. Facebook results come back through the CallbackManager created in render. Google
 * results come back through onActivityResult, which passes the server auth code on to the
 * presenter. On success the screen either notifies an existing MainActivity over RxBus and
 * finishes, or closes the guide flow and starts MainActivity.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.rxEvents.LoginSuccessRxEvent;
import com.obtafen.actioncamera.rxEvents.PasswdResetToLogin;
import com.obtafen.actioncamera.ui.acount.presenter.LoginPresenter;
import com.obtafen.actioncamera.ui.guide.GuideActivity;
import com.obtafen.actioncamera.ui.main.MainActivity;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.contract.LoginVContract;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.platformapi.define.HttpCode;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.NetworkUtil;
import com.talbelia.fastdev.utils.StringUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.rx.RxBus;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class LoginActivity extends BaseCoreActivity<LoginPresenter, LoginVContract.View> implements LoginVContract.View, TitleBarView.TitleBarEventsListenter {
    private String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.text_email_box)
    TextFieldBoxes text_email_box;
    @BindView(R.id.text_passwd_box)
    TextFieldBoxes text_passwd_box;
    @BindView(R.id.et_account)
    ExtendedEditText et_account;
    @BindView(R.id.et_passwd)
    ExtendedEditText et_passwd;
    @BindView(R.id.bt_login)
    AppCompatButton bt_login;
    /**
     * Each flag is written by its own watcher and read by the other watcher, so the button state
     * always depends on both fields together.
     */
    boolean emailOk = false;
    boolean passwdOk = false;

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        //状态栏 导航栏 透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the system bars while keeping the content insets stable
            // as the bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        return R.layout.activity_login;
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        // The button starts disabled. Within this method, only the two watchers and the debug
        // prefill below turn it on.
        bt_login.setEnabled(false);
        // Empty input clears emailOk. Input longer than 28 characters also clears it and shows an
        // error. Otherwise emailOk is set, and the button is enabled only if the password field is
        // non-empty and passwdOk is already true. Example: typing a 10-character address while the
        // password box holds 25 characters leaves passwdOk false, so the button stays disabled.
        text_email_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
            if (TextUtils.isEmpty(theNewText)) {
                notEnabledLogin();
                emailOk = false;
            } else if (theNewText.length() > 28) {
                notEnabledLogin();
                text_email_box.setError("Invalid Email", false);
                emailOk = false;
            } else {
                emailOk = true;
                String passwd = et_passwd.getText().toString();
                // Resetting passwdOk here keeps it in line with an empty password box even when
                // only the email field changed.
                if (TextUtils.isEmpty(passwd)) {
                    notEnabledLogin();
                    passwdOk = false;
                } else {
                    if (passwdOk && emailOk) {
                        enabledLogin();
                    } else {
                        notEnabledLogin();
                    }
                }
            }
        });
        // Accepts 1 to 20 characters; unlike the email watcher, it shows no error for input that
        // is too long. Example: a 21-character password clears passwdOk and disables the button.
        // When the password is valid, an empty account field clears emailOk; otherwise both flags
        // decide.
        text_passwd_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
            if (TextUtils.isEmpty(theNewText) || theNewText.length() > 20) {
                notEnabledLogin();
                passwdOk = false;
            } else {
                passwdOk = true;
                String account = et_account.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    notEnabledLogin();
                    emailOk = false;
                } else {
                    if (emailOk && passwdOk) {
                        enabledLogin();
                    } else {
                        notEnabledLogin();
                    }
                }
            }
        });
        // The end icon also serves as the visibility state: eye_off means the password is masked.
        text_passwd_box.setEndIcon(R.drawable.eye_off);
        AppCompatImageButton appCompatImageButton = text_passwd_box.getEndIconImageButton();
        // Toggles by comparing the current icon id. eye_off switches to plain text with the eye_on
        // icon, and any other icon switches back to masked text.
        appCompatImageButton.setOnClickListener(v -> {
            int resourceId = text_passwd_box.getEndIconResourceId();
            if (resourceId == R.drawable.eye_off) {
                text_passwd_box.setEndIcon(R.drawable.eye_on);
                et_passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                text_passwd_box.setEndIcon(R.drawable.eye_off);
                et_passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor at the end of the trimmed text, so when the text has trailing spaces
            // the cursor lands before them.
            et_passwd.setSelection(et_passwd.getText().toString().trim().length());
        });
        // In debug mode, both fields are prefilled and both flags are set directly, so the button
        // is enabled without any typing.
        if (themeFactory.getDEBUG_MODE()) {
            et_account.setText("demo.user@mail.example");
            et_passwd.setText("PASSWORD_PLACEHOLDER");
            emailOk = true; passwdOk = true;
            enabledLogin();
        }
    }

    /**
     * Disabled look: hint-colored text on the normal background.
     */
    private void notEnabledLogin() {
        bt_login.setTextColor(ContextCompat.getColor(context, R.color.theme_hint_text_color));
        bt_login.setEnabled(false);
        bt_login.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
    }

    /**
     * The enabled style depends on the theme's brand name. One brand gets a white background with
     * the theme text color; every other brand gets the light background with white text.
     */
    private void enabledLogin() {
        bt_login.setEnabled(true);
        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")) {
            bt_login.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_white_style));
            bt_login.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
        } else {
            bt_login.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));
            bt_login.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }


    @Override
    public void render() {
        // onActivityResult forwards every result to this manager without a null check, so render
        // must have run before any activity result arrives. On success the Facebook access token
        // goes to the presenter; cancel and error only show a toast.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        //登录成功
                        mPresenter.getFacebookLoginInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        ToastHelper.showShort(context, LanguageHelper.getString(R.string.cancel));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        ToastHelper.showShort(context, "Facebook " + LanguageHelper.getString(R.string.tips_login_failed) + " " + exception.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public void recvRxEvents(Object object) {
        // A password-reset event fills both fields with the account and password it carries.
        if (object instanceof PasswdResetToLogin) {
            PasswdResetToLogin passwdResetToLogin = (PasswdResetToLogin) object;
            et_account.setText(passwdResetToLogin.account);
            et_passwd.setText(passwdResetToLogin.pasaswd);
        }
    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    @OnClick(R.id.tv_forget_passwd)
    public void forgetPasswd() {
        GetPasswdCoreActivity.startGetPasswdActivity(context, 1);
    }

    @OnClick(R.id.tv_singup)
    public void signup() {
        RegisterActivity.startRegisterActivity(activity);
    }

    @Override
    public void backEvent() {
        this.finish();
    }

    @Override
    public void rightIconEvent() {

    }

    @OnClick(R.id.bt_login)
    public void login() {
        // The network check comes first, then the trimmed account must pass StringUtil.isEmail.
        // The password is trimmed and sent without further checks here; its length was bounded
        // only by the watcher, on the untrimmed text.
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        if (!connected) {
            ToastHelper.showLong(context, LanguageHelper.getString(R.string.tips_login_failed) + LanguageHelper.getString(R.string.tips_network_exception));
            return;
        }
        String account = et_account.getText().toString().trim();
        boolean emailFormat = StringUtil.isEmail(account);
        if (!emailFormat) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_invalid_email));
            return;
        }
        String passwd = et_passwd.getText().toString().trim();
        mPresenter.loginByEmail(account, passwd);
    }

    @OnClick(R.id.fl_google_login)
    public void googleLogin() {
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        if (!connected) {
            ToastHelper.showLong(context, LanguageHelper.getString(R.string.tips_login_failed) + LanguageHelper.getString(R.string.tips_network_exception));
            return;
        }
        // Sign-in starts only if the presenter's Play services check passes. Its result returns in
        // onActivityResult under RC_GET_AUTH_CODE.
        if (mPresenter.onCheckGooglePlayServices(activity)) {
            mPresenter.loginByGoogle();
        }
    }

    @OnClick(R.id.fl_fb_login)
    public void facebookLogin() {
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        if (!connected) {
            ToastHelper.showLong(context, LanguageHelper.getString(R.string.tips_login_failed) + LanguageHelper.getString(R.string.tips_network_exception));
            return;
        }
        // The result of this flow returns through the callbackManager registered in render.
        mPresenter.loginByFacebook();
    }

    @Override
    public void loginSuccess() {
        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_login_success));
        if (ActivityManageHelper.getInstance().haveActivity(MainActivity.class)) {
            RxBus.getDefault().post(new LoginSuccessRxEvent());
            doResultFinish();
        } else if (ActivityManageHelper.getInstance().haveActivity(GuideActivity.class)) {
            ActivityManageHelper.getInstance().finshActivities(GuideActivity.class);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    public void doResultFinish() {
        // RESULT_OK tells a caller that started this screen for a result that login succeeded.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void loginFailed() {
        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_login_failed));
    }

    @Override
    public void accountNotExist() {
        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_account_not_exist));
    }

    @Override
    public void loginPasswdError() {
        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_passwd_error));
    }

    @Override
    public void accountFormatError() {
        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_account_format_error));
    }

    @Override
    public void unHandleError(int code, String msg) {
        switch (code) {
            case HttpCode.NET_ERROR_CODE:
                ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_network_exception));
                break;
            default:
                ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_login_failed) + "\ncode: " + code + "\nmsg: " + msg);
                break;
        }
    }

    /**
     * Created in render and fed every activity result in onActivityResult.
     */
    CallbackManager callbackManager;; // 声明CallbackManager

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //FaceBook
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The Google branch and the request-code-200 branch below are checked independently, after
        // the Facebook forwarding and super.
        super.onActivityResult(requestCode, resultCode, data);

        //Google
        if (requestCode == LoginPresenter.RC_GET_AUTH_CODE) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException on failure. On success the account details are
                // logged and the server auth code goes to the presenter.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Uri photoUri = account.getPhotoUrl();
                if (photoUri != null) {
                    Log.e(TAG, "Sign-in photoUri:" + photoUri);
                }
                String authCode = account.getServerAuthCode();
                Log.i(TAG, "Sign-in"
                        + "\nOpenID:" + account.getId()
                        + "\n用户名为:" + account.getDisplayName()
                        + "\n邮箱为:" + account.getEmail()
                        + "\nGrantedScopes为:" + account.getGrantedScopes()
                        + "\n头像地址为:" + account.getPhotoUrl()
                );
                mPresenter.requestGoogleAccessTokenForUserInfoThenCommit(authCode);
            } catch (ApiException e) {
                e.printStackTrace();
                Log.e(TAG, "Sign-in failed", e);
                int errorStatuCode = e.getStatusCode();
                // The listed status codes each map to a localized toast. 16 and 12501 share one
                // message, and 5 and 481 share the invalid-account text. Any other code falls
                // through to unHandleError, which shows the code and the message.
                switch (errorStatuCode) {
                    case 5:
                        ToastHelper.showLong(context, getString(R.string.tips_login_failed)
                                + getString(R.string.tips_invalid_account));
                        break;
                    case 7:
                        ToastHelper.showLong(context, getString(R.string.tips_login_failed)
                                + getString(R.string.tips_network_exception));
                        break;
                    case 14:
                        ToastHelper.showLong(context, getString(R.string.tips_login_failed)
                                + getString(R.string.tips_login_interrupted));
                        break;
                    case 16:
                    case 12501:
                        ToastHelper.showLong(context, getString(R.string.tips_google_sign_in_failure));
                        break;
                    case 481:
                        ToastHelper.showLong(context, getString(R.string.tips_login_failed)
                                + getString(R.string.tips_invalid_account));
                        break;
                    case 12500:
                        ToastHelper.showLong(context, getString(R.string.tips_google_sign_in_cancelled));
                        break;
                    default:
                        unHandleError(e.getStatusCode(), e.getMessage());
                        break;
                }
            }
        }

        // A result under request code 200 with RESULT_OK carries an existedAccount extra, which is
        // copied into the account field.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            String existedAccount = data.getStringExtra("existedAccount");
            et_account.setText(existedAccount);
        }
    }
}
