package com.obtafen.coreManager.base;

import android.app.Application;

import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserConfig;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;
import com.tencent.mmkv.MMKV;

/**
 * Application base of Program A: makes the application context reachable (ContextHolder), starts
 * MMKV, gives the HTTP client its cache directory and installs the session manager
 * (CameraUserManager, users stored as UserInfo and tokens as UserToken) before the program's own
 * set-up runs.
 */
public abstract class BaseCameraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.initial(this);
        MMKV.initialize(this);
        RetrofitOkhttpClient.init(this);
        UserManager.init(new CameraUserManager(new UserConfig(this, null, UserInfo.class, UserToken.class,
                getString(com.obtafen.coreManager.R.string.corebase_terms_of_service_url),
                getString(com.obtafen.coreManager.R.string.corebase_privacy_policy_url))));
    }
}
