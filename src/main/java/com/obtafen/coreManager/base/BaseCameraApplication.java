package com.obtafen.coreManager.base;

import android.app.Application;

import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserConfig;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mmkv.MMKV;

/**
 * Application base of Program A: makes the application context reachable (ContextHolder), starts
 * MMKV, gives the HTTP client its cache directory and installs the session manager
 * (CameraUserManager, users stored as UserInfo and tokens as UserToken) before the program's own
 * set-up runs.
 */
public abstract class BaseCameraApplication extends Application {

    private static final String KEY_FIRST_RUN = "app_first_run";

    private boolean fistRuning;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.initial(this);
        MMKV.initialize(this);
        // This process start is the program's first when the mark is still unset; it is set at
        // once, so every later start is a later run. It has a store of its own: a logout wipes the
        // default one (CameraUserManager.clear).
        MMKV store = MMKV.mmkvWithID(KEY_FIRST_RUN);
        fistRuning = store.decodeBool(KEY_FIRST_RUN, true);
        if (fistRuning) {
            store.encode(KEY_FIRST_RUN, false);
        }
        RetrofitOkhttpClient.init(this);
        // the camera album's download list (DownloadTasksManager) runs on FileDownloader
        FileDownloader.setup(this);
        UserManager.init(new CameraUserManager(new UserConfig(this, null, UserInfo.class, UserToken.class,
                getString(com.obtafen.coreManager.R.string.corebase_terms_of_service_url),
                getString(com.obtafen.coreManager.R.string.corebase_privacy_policy_url))));
    }

    /**
     * True while the program runs for the first time after installing (the guide shows its
     * progress before Login/Register, and the main screen offers the warranty once).
     */
    public boolean isFistRuning() {
        return fistRuning;
    }
}
