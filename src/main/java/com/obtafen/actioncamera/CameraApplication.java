/*
 * Wires up app-wide services when the process starts, then acts as the network layer's API-code
 * callback. onCreate stores the static instance first, then sets the shared font, registers the
 * main and login screens with the build loader, picks a base URL for Retrofit and registers itself
 * as the callback, and sets up notifications and push registration. Two callback methods handle
 * expired tokens and logins from elsewhere by sending the user back to login or showing a dialog.
 * getInstance returns the instance stored in onCreate.
 */
package com.obtafen.actioncamera;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.allen.library.SuperTextViewGlobalConfig;
import com.obtafen.actioncamera.push.MessageCenterManager;
import com.obtafen.actioncamera.push.UmengPushManager;
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity;
import com.obtafen.actioncamera.ui.main.MainActivity;
import com.obtafen.actioncamera.ui.message.MessageListActivity;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCameraApplication;
import com.android.awesomefont.FontViewPumpHelper;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.notifycation.AppNotificationHelper;
import com.obtafen.coreManager.retrofit.RetrofitManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.elbelix.obtafen.ObtafenBuildLoader;

public class CameraApplication extends BaseCameraApplication implements RetrofitManager.ApiCodeFilterCallback {

  /**
   * Set in onCreate, so getInstance returns null before the application has been created.
   */
  private static CameraApplication cameraApplication;

  @Override public void onCreate() {
    super.onCreate();
    cameraApplication = this;
    // init FontViewPumpHelper
    String fontAssetsPath = "fonts/PingFang_Regular.ttf";
    // The same asset path feeds both the view pump and the SuperTextView typeface, so both kinds
    // of text view draw with one font.
    FontViewPumpHelper.configViewPump(fontAssetsPath);

    AssetManager mgr = getAssets();//得到AssetManager
    Typeface tf = Typeface.createFromAsset(mgr, fontAssetsPath);//根据路径得到Typeface
    SuperTextViewGlobalConfig.getInstance()
        .configTypeface(tf);

    // init ObtafenBuildLoader
    ObtafenBuildLoader.getInstance()
        .init(MainActivity.class, LoginActivity.class);

    // init Retrofit baseUrl
    String nodeServerBaseUrl = CameraUserManager.getDefault()
        .getCountryNodeServerBaseWebUrl(SystemUtil.GetCountryZipCode(this));
    // A base URL for the device's country, found from its zip code, is preferred; an empty or null
    // result falls back to the global host.
    String baseURL;
    if (TextUtils.isEmpty(nodeServerBaseUrl)) {
      baseURL = ThemeBuilder.Companion.getInstance()
          .getGlobalBaseHost();
    } else {
      baseURL = nodeServerBaseUrl;
    }
    // The callback is registered in the same chain as init, so the token-expired and other-login
    // hooks below are set before any request is made.
    RetrofitManager.getInstance()
        .init(baseURL)
        .setApiCodeFilterCallback(this);

    // init AppNotificationHelper
    AppNotificationHelper.getInstance()
        .init(this)
        .setMainIntent(MainActivity.class)
        .setDetailIntent(MessageListActivity.class)
        .setDefaultPendingIntent(MessageListActivity.class)
        .setNotifycationIcon(R.mipmap.ic_app_icon, R.mipmap.ic_app_icon);

    // init UmengPushManager
    UmengPushManager.getInstance()
        .initSDKRegistush(this, false, null);
  }

  /**
   * Callback for an expired token: the user manager is asked to log in again, with LoginActivity
   * as the target screen.
   */
  @Override public void onCheckTokenExpired() {
    CameraUserManager.getDefault()
        .reLogin(LoginActivity.class);
  }

  /**
   * Callback for an account logged in elsewhere: opens the message center's dialog, passing nulls
   * and zero for its detail arguments.
   */
  @Override public void onAccountOtherLogin() {
    MessageCenterManager.getInstance()
        .showAccountOtherLoginDialog(null, null, null, 0l, true);
  }

  public static CameraApplication getInstance() {
    return cameraApplication;
  }
}
