package com.obtafen.coreManager.user;

import android.content.Context;
import android.content.Intent;

import com.obtafen.coreManager.callback.UserStateChangedListener;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.WarrantyBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/**
 * The app's session: the signed-in user and token, the per-country server nodes, push tokens,
 * cached lists and the user's app settings. One manager is installed at start-up with init
 * (BaseCameraApplication installs a CameraUserManager) and reached through getDefault(). This base
 * keeps the session listeners and the terms/privacy links; the storage is the subclass's.
 */
public abstract class UserManager {

    private static volatile CameraUserManager defaultManager;

    private final List<UserStateChangedListener> sessionStateChangedListeners = new CopyOnWriteArrayList<>();

    /**
     * Installs the process-wide manager; a later call replaces it.
     */
    public static void init(CameraUserManager userManager) {
        defaultManager = userManager;
    }

    /**
     * The manager installed by init, or null before it.
     */
    public static CameraUserManager getDefault() {
        return defaultManager;
    }

    public void addSessionStateChangedListener(UserStateChangedListener listener) {
        if (listener != null && !sessionStateChangedListeners.contains(listener)) {
            sessionStateChangedListeners.add(listener);
        }
    }

    public void removeSessionStateChangedListener(UserStateChangedListener listener) {
        sessionStateChangedListeners.remove(listener);
    }

    /**
     * Tells every listener the stored user changed.
     */
    protected void notifyUserInfoChanged() {
        for (UserStateChangedListener listener : sessionStateChangedListeners) {
            listener.onUserInfoChanged(this);
        }
    }

    /**
     * Tells every listener the stored token changed.
     */
    protected void notifyTokenChanged() {
        for (UserStateChangedListener listener : sessionStateChangedListeners) {
            listener.onTokenInfoChanged(this);
        }
    }

    /**
     * True while a user is stored.
     */
    public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * Drops the session. The base holds no session data of its own; subclasses clear their store
     * after calling this.
     */
    public void clear() {
    }

    /**
     * Drops the session and opens the given (login) screen in a new task.
     */
    public void reLogin(Class<?> activity) {
        clear();
        Context context = config() == null ? null : (Context) config().getApplication();
        if (context != null) {
            context.startActivity(new Intent(context, activity).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Link of the terms of service given in the manager's UserConfig, or null.
     */
    public String getUserTermsofserviceUrl() {
        return config() == null ? null : config().getTermsOfServiceUrl();
    }

    /**
     * Link of the privacy policy given in the manager's UserConfig, or null.
     */
    public String getUserPrivacyPolicyUrl() {
        return config() == null ? null : config().getPrivacyPolicyUrl();
    }

    private UserConfig config() {
        return this instanceof CameraUserManager ? ((CameraUserManager) this).mConfig : null;
    }

    public abstract <T> T getUser();

    public abstract String getUserAccout();

    public abstract <T> void setUser(T userInfo);

    public abstract <T> void saveUserToken(T userToken);

    public abstract <T> T getUserToken();

    public abstract void saveCountryNodeServerBaseUrl(String countryZipCode, String nodeUrl);

    public abstract String getCountryNodeServerBaseWebUrl(String countryZipCode);

    public abstract String getCountryNodeServerBaseS3Url(String countryZipCode);

    public abstract void saveUserLastCountryCode(String uid, String zipCode);

    public abstract String getUserLastCountryCode(String uid);

    public abstract String getSign(String timestamp, boolean needAddUser);

    public abstract void cacheWillShareLocalFiles(ArrayList<String> downloadedFilePaths);

    public abstract ArrayList<String> getCacheWillShareLocalFiles();

    public abstract void cacheWillShareUnDownloadFiles(ArrayList<FileInfoBean> unDownloadedFiles);

    public abstract ArrayList<FileInfoBean> getCacheWillShareUnDownloadFiles();

    public abstract void cacheUserWarranty(List<WarrantyBean> warrantyList);

    public abstract List<WarrantyBean> getCacheUserWarranty();

    public abstract void cacheUserMessageList(List<MessageData> messageDataList);

    public abstract List<MessageData> getCacheMessageDataList();

    public abstract List<MessageData> updateCacheMessageDataList(List<MessageData> messageDataList);

    public abstract int getUnReadMessageSize();

    public abstract boolean updateMessageReaded(int messageID);

    public abstract void updateMessageUnReadSize(int unReadNumber);

    public abstract void putFCMTokenStatu(boolean stutas);

    public abstract boolean putFCMTokenStatu();

    public abstract void saveFCMToken(String fcmToken);

    public abstract String getFCMToken();

    public abstract void putUmengTokenStatu(boolean stutas);

    public abstract boolean putUmengTokenStatu();

    public abstract void saveUmengToken(String umengToken);

    public abstract String getUmengToken();

    public abstract void doShareCacheWillLocalFiles();

    public abstract boolean isOpenExperiencePlan();

    public abstract void openExperiencePlan(boolean open);

    public abstract boolean haveRemindChangeWifiPermission();

    public abstract void updateRemindChangeWifiPermission(boolean isRemind);

    public abstract boolean isOpenNotifycationPush();

    public abstract void openNotifycationPush(boolean open);

    public abstract boolean isAutoConnectCamera();

    public abstract void openAutoConnectCamera(boolean open);

    public abstract String getSettingLanguage();

    public abstract Locale getSettingLocale();

    public abstract void settingLanguage(String language);

    public abstract Disposable registerUmengPush(boolean alwaysUpdate, HttpRequestCallback<BaseResponse> httpRequestCallback);

    public abstract void registerFCMPush(boolean alwaysUpdate, CameraUserManager.CallbackDisposable callbackDisposable, HttpRequestCallback<BaseResponse> httpRequestCallback);

    public abstract String getCropAvatorStoragePath();

    public abstract String getEffectPushChannel();

    public abstract void setEffectPushChannel(String effectPushChannel);

    public abstract void setConfigurePushChannel(String configurePushChannel);

    public abstract String getConfigurePushChannel();
}
