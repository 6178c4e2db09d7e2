/*
 * Collects the password for the Wi-Fi network chosen on the search screen and tries to join it.
 * The target network arrives as a serializable WifiBean under the extra key "wifiBean", written by
 * startMatchingDevWithPasswdActivity and read back in initView, so the screen must be launched
 * with that extra. The connect button is enabled only while the password box holds text. Tapping
 * it starts a WPA join, waits 3 s, then compares the current SSID with the target. On a match the
 * password is saved through devConnectManager and this screen and the earlier search and guide
 * screens are closed; otherwise a failure toast shows and the user stays here.
 */
package com.obtafen.actioncamera.ui.device.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.wifi.WifiBean;
import com.obtafen.coreManager.wifi.WifiSupport;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.utils.WifiAutoConnectHelper;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.helper.StatusBarHelper;
import com.talbelia.fastdev.utils.NetworkUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;

public class MatchingDevWithPasswdCoreActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {

    private String TAG = MatchingDevWithPasswdCoreActivity.class.getSimpleName();
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.text_passwd_box)
    TextFieldBoxes text_passwd_box;
    @BindView(R.id.et_passwd)
    ExtendedEditText et_passwd;
    WifiBean wifiBean;
    /**
     * Shared connection manager, used here only to remember the password of a network once joining
     * it has been verified.
     */
    protected IDevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();

    /**
     * Launcher that packs the chosen network into the Intent; the key "wifiBean" must match the
     * one initView reads.
     */
    public static void startMatchingDevWithPasswdActivity(Context context, WifiBean wifiBean) {
        Intent intent = new Intent(context, MatchingDevWithPasswdCoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("wifiBean",wifiBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_passwd_match_device;
    }

    @Override
    protected void renderTheme() {
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        StatusBarHelper.setTransparent(activity);
        // Requires the extras bundle written by startMatchingDevWithPasswdActivity; connectDevice
        // later reads the network name from this field.
        wifiBean = (WifiBean) getIntent().getExtras().getSerializable("wifiBean");
        titlebar.setTitleBarEventsListenter(this);

        // Focuses the password field and toggles the soft keyboard so the user can type without
        // tapping first.
        et_passwd.setFocusable(true);
        et_passwd.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The watcher runs on each text change: "" greys out and disables the button, while any
        // single character such as "a" enables it with the light style.
        text_passwd_box.setSimpleTextChangeWatcher((theNewText, isError) -> {

            if (TextUtils.isEmpty(theNewText)) {
                bt_connect.setTextColor(ContextCompat.getColor(context, R.color.theme_hint_text_color));
                bt_connect.setEnabled(false);
                bt_connect.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
            } else {
                bt_connect.setTextColor(ContextCompat.getColor(context, R.color.white));
                bt_connect.setEnabled(true);
                bt_connect.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));
            }
        });

        // The eye_off icon matches the masked state the field starts in; the toggle below reads
        // this icon back as its only record of visibility.
        text_passwd_box.setEndIcon(R.drawable.eye_off);

        AppCompatImageButton passwordVisibilityToggle = text_passwd_box.getEndIconImageButton();
        passwordVisibilityToggle.setOnClickListener(v -> {
            // The end icon's resource id is the visibility flag, so icon and transformation method
            // must always be switched together.
            int resId = text_passwd_box.getEndIconResourceId();
            if (resId == R.drawable.eye_off) {
                text_passwd_box.setEndIcon(R.drawable.eye_on);
                et_passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                text_passwd_box.setEndIcon(R.drawable.eye_off);
                et_passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the cursor, so it is placed at the end
            // again; the trimmed length puts it before trailing spaces, e.g. "abc  " gives
            // position 3.
            et_passwd.setSelection(et_passwd.getText().toString().trim().length());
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
        super.onHandleMessage(msg);
    }


    @BindView(R.id.bt_connect)
    AppCompatButton bt_connect;

    @OnClick(R.id.bt_connect)
    public void connectDevice() {
        // The raw text is used untrimmed, so leading or trailing spaces count as part of the
        // password.
        String passwd = et_passwd.getText().toString();
        String SSID = wifiBean.getWifiName();
        Log.d(TAG," SSID："+SSID);
        showLoading("");

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiAutoConnectHelper wifiAutoConnectHelper = new WifiAutoConnectHelper(wifiManager);
        // The cipher type is fixed to WPA whatever the chosen network uses; success is judged
        // later by the SSID check, not by this call.
        wifiAutoConnectHelper.connect(SSID, passwd, WifiAutoConnectHelper.WifiCipherType.WIFICIPHER_WPA);

        // give the connection time to settle, then check which network we ended up on
        weakHandler.postDelayed(() -> {
            // The loading indicator shown above is dismissed on every outcome of the delayed
            // check.
            dismissLoading();
            // With Wi-Fi switched off no network can match, so this fails without reading the
            // SSID.
            if (!NetworkUtil.isWifiEnabled(context)) {
                ToastHelper.showShort(context, getString(R.string.tips_m_connect_failed));
            } else {
                String connectedWifiSSID = WifiSupport.getConnectWifiSSID(context);
                Log.d(TAG, "cur connectedWifiSSID  : " + connectedWifiSSID);
                // Calling equals on the target SSID also treats a null current SSID as a failure.
                if (!SSID.equals(connectedWifiSSID)) {
                    ToastHelper.showShort(context, getString(R.string.tips_m_connect_failed));
                } else {
                    // The password is stored only after the device is verified to be on the target
                    // network.
                    devConnectManager.updateLastConnectPasswd(SSID,passwd);
                    ToastHelper.showShort(context, getString(R.string.tips_connect_success));
                    // Closes the guide and search screens so that after finishing this one the
                    // user does not land back in the pairing flow.
                    ActivityManageHelper.getInstance().finshActivities(MatchDevGuideCoreActivity.class,SeachDeviceCoreActivity.class,MatchDevGuideCoreActivity.class);
                    finish();
                }
            }
        }, 3000);

    }

    @Override
    public void backEvent() {
        // The title bar's back action just closes this screen; nothing is saved.
        finish();
    }

    @Override
    public void rightIconEvent() {
        // The title bar's right icon opens the connection help screen.
        ConnectHelpActivity.startConnectHelpActivity(context);
    }
}
