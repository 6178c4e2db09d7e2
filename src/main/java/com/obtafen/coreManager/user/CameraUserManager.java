/*
 * Keeps the signed-in user's session and app settings in the default MMKV store. The user and
 * token objects are stored as Gson JSON and also held in memory after their first read. Login
 * state follows from getUser, and clear wipes the whole store and both in-memory objects, so
 * settings reset on logout too. The same store holds the token used for request signing, cached
 * share lists, warranty and message caches with an unread counter, per-country node URLs and
 * push-token state. The two push registration methods check login, stored tokens, upload flags and
 * the configured channel before calling ServiceCoreApiManager.
 */
package com.obtafen.coreManager.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.permission.AppPermissions;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.RegionNodeBaseUrlBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserToken;
import com.obtafen.serviceApi.WarrantyBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.obtafen.platformapi.define.MessageReadStatus;
import com.obtafen.platformapi.define.PushSupportType;
import com.obtafen.platformapi.tools.ByteUtil;
import com.talbelia.apemancore.utils.FileUtils;
import com.talbelia.apemancore.utils.ShareManager;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.FileUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CameraUserManager extends UserManager {
    private String TAG = CameraUserManager.class.getSimpleName();
    /**
     * One store sits behind every key used here, so all keys share a single namespace, including
     * the raw uids written by saveUserLastCountryCode.
     */
    protected MMKV mmkv;
    protected SharedPreferences mSharedPreferences;
    protected final Gson mGson = new Gson();
    /**
     * These are the in-memory copies of the parsed user and token. They are set on the first
     * successful read or on save, and only clear() resets them to null.
     */
    protected Object mUserInfo;
    protected Object mUserToken;
    private String configName;
    private Context context;
    protected final UserConfig mConfig;

    /**
     * Throws NullPointerException when the config has no application. With an empty config name,
     * the preferences file becomes the package name plus ".session", so package app.demo gives
     * app.demo.session.
     */
    public CameraUserManager(UserConfig config) {
        this.mConfig = config;
        context = (Context) config.getApplication();
        this.mmkv = MMKV.defaultMMKV();
        if (context == null) {
            throw new NullPointerException("默认使用的SessionManger为偏好，请初始化Context");
        }
        this.configName = config.getConfigName();
        if (TextUtils.isEmpty(configName)) {
            configName = context.getPackageName() + ".session";
        }
        mSharedPreferences = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
    }


    /**
     * Returns false when no user class is configured, nothing is stored under "users", or parsing
     * fails, because getUser returns null in each of these cases.
     */
    @Override public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * Wipes every key of the default MMKV store, not only the session: settings, caches, push-token
     * flags and the language choice reset too. The crop temp file is deleted only while read/write
     * permission is held.
     */
    @Override public void clear() {
        super.clear();
        mmkv.clearAll();
        mmkv.clearMemoryCache();
        // Nulling the copies makes the next getUser or getUserToken read the emptied store, so
        // isLogin turns false.
        mUserInfo = null;
        mUserToken = null;
        if (AppPermissions.haveRWPerm(context)) {
            String userPhotopath = getCropAvatorStoragePath() + "ObtafenCrop_croptemp.jpg";
            if (FileUtil.isFileExist(userPhotopath)) {
                FileUtil.delete(userPhotopath);
            }
        }
    }

    @Override public void reLogin(Class<?> activity) {
        clear();
        // The context is the application, not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start the activity from it.
        Intent intent = new Intent(context, activity).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Returns the cached object when there is one; otherwise it parses the "users" JSON into the
     * configured class and caches the result. On that first read the JSON is parsed twice, so the
     * returned object and the cached one are separate instances; later calls return the cached
     * one. Any exception, such as a bad cast or malformed JSON, yields null.
     */
    @SuppressWarnings("unchecked") @Nullable @Override public <T> T getUser() {
        try {
            if (mConfig.getUserClass() != null) {
                if (mUserInfo != null) return (T) mUserInfo;
                else {
                    String json = mmkv.decodeString("users", null);
                    if (!TextUtils.isEmpty(json)) {
                        mUserInfo = mGson.fromJson(json, mConfig.getUserClass());
                        return mGson.fromJson(json, mConfig.getUserClass());
                    }
                    return null;
                }

            } else return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Call this only while isLogin() is true, because getUser's result is dereferenced directly as
     * a UserInfo.
     */
    @Override public String getUserAccout() {
        UserInfo userInfo = getUser();
        return userInfo.getAccount();
    }

    @Override public <T> void setUser(T userInfo) {
        // A null user is ignored and the stored one stays. The JSON is written and the cache set
        // before listeners are notified, so a listener that calls getUser sees the new user.
        if (userInfo != null) {
            String json = mGson.toJson(userInfo);
            mmkv.encode("users", json);
            mUserInfo = userInfo;
            notifyUserInfoChanged();
        }
    }

    @Override public <T> void saveUserToken(T userToken) {
        // Follows the same order as setUser: store, then cache, then notify. A null token leaves
        // the stored one unchanged.
        if (userToken != null) {
            String json = mGson.toJson(userToken);
            mmkv.encode("token", json);
            mUserToken = userToken;
            notifyTokenChanged();
        }
    }

    /**
     * Returns null when no token class is configured. Here the try wraps only the store read and
     * parse. As with getUser, a first read returns an instance separate from the one it caches.
     */
    @SuppressWarnings("unchecked") @Nullable @Override public <T> T getUserToken() {
        if (mConfig.getUserTokenClass() != null) {
            if (mUserToken != null) {
                return (T) mUserToken;
            }
            try {
                String json = mmkv.decodeString("token", null);
                if (!TextUtils.isEmpty(json)) {
                    mUserToken = mGson.fromJson(json, mConfig.getUserTokenClass());
                    return mGson.fromJson(json, mConfig.getUserTokenClass());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else return null;
    }

    /**
     * The key is the country zip code plus "_nodeBaseUrl", so "44" becomes "44_nodeBaseUrl". Both
     * getters parse nodeUrl as RegionNodeBaseUrlBean JSON.
     */
    @Override public void saveCountryNodeServerBaseUrl(String countryZipCode, String nodeUrl) {
        mmkv.encode(countryZipCode + "_nodeBaseUrl", nodeUrl);
    }

    /**
     * Returns "" when the parsed bean is null; otherwise it returns the bean's web field as
     * stored.
     */
    @Override public String getCountryNodeServerBaseWebUrl(String countryZipCode) {
        String result = mmkv.decodeString(countryZipCode + "_nodeBaseUrl", null);
        RegionNodeBaseUrlBean regionNodeBaseUrlBean =
            GsonHelper.jsonToBean(result, RegionNodeBaseUrlBean.class);
        String nodeWebBaseUrl = "";
        if (regionNodeBaseUrlBean != null) {
            nodeWebBaseUrl = regionNodeBaseUrlBean.getWeb();
        }
        return nodeWebBaseUrl;
    }

    /**
     * Does the same lookup as the web getter but returns the s3 field, or "" when the bean is
     * null.
     */
    @Override public String getCountryNodeServerBaseS3Url(String countryZipCode) {
        String result = mmkv.decodeString(countryZipCode + "_nodeBaseUrl", null);
        RegionNodeBaseUrlBean regionNodeBaseUrlBean =
            GsonHelper.jsonToBean(result, RegionNodeBaseUrlBean.class);
        String nodeS3BaseUrl = "";
        if (regionNodeBaseUrlBean != null) {
            nodeS3BaseUrl = regionNodeBaseUrlBean.getS3();
        }
        return nodeS3BaseUrl;
    }

    /**
     * The uid itself is the MMKV key, so it must not collide with any fixed key used elsewhere in
     * this class.
     */
    @Override public void saveUserLastCountryCode(String uid, String zipCode) {
        mmkv.encode(uid, zipCode);
    }

    /**
     * Returns "" when nothing has been saved for this uid.
     */
    @Override public String getUserLastCountryCode(String uid) {
        return mmkv.decodeString(uid, "");
    }

    /**
     * Computes the request signature: an HMAC (algorithm and key from ThemeBuilder) over
     * app id + timestamp (+ uid + api token when requested), hex-encoded and then Base64-encoded.
     *
     * @param timestamp   request timestamp
     * @param needAddUser whether to include the user's uid and api token
     * @return the signature, or an empty string on failure
     */
    @Override public String getSign(String timestamp, boolean needAddUser) {
        byte[] res;
        String result = "";
        ThemeBuilder theme = ThemeBuilder.Companion.getInstance();
        StringBuffer allsignstr = new StringBuffer().append(theme.getPlatformAppID()).append(timestamp);
        String uid = "";
        String apiToken = "";
        // The token is read only when the caller asks for user data; a missing token leaves uid
        // and apiToken empty.
        if (needAddUser) {
            UserToken userToken = getUserToken();
            if (userToken != null) {
                uid = userToken.getUid();
                apiToken = userToken.getApi_token();
            }
        }
        String message;
        // The user parts are signed only when both are non-empty. With app id "A", timestamp
        // "100", uid "u" and token "t", the message is "A100ut"; otherwise it is "A100".
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(apiToken)) {
            message = allsignstr.append(uid).append(apiToken).toString();
        } else {
            message = allsignstr.toString();
        }
        try {
            Mac sha256_HMAC = Mac.getInstance(theme.getPlatformSignAlgorithm());
            // The secret and the message are turned into bytes with getBytes(), which uses the
            // platform default charset.
            SecretKeySpec secret_key = new SecretKeySpec(theme.getPlatformAppIDSecret().getBytes(),
                theme.getPlatformSignAlgorithm());
            // 利用初始化密钥(private_key) 初始化摘要算法
            sha256_HMAC.init(secret_key);
            // 计算出摘要
            byte[] array = sha256_HMAC.doFinal(message.getBytes());
            // 对计算出来的摘要块，进行编码操作
            String temp = ByteUtil.bytes2Hex(array);
            // The hex text, not the raw digest, is Base64-encoded. NO_WRAP keeps the result on one
            // line with no trailing newline.
            res = Base64.encode(temp.getBytes(), Base64.NO_WRAP);
            result = new String(res);

        } catch (InvalidKeyException e) {
            // Either failure leaves result as "", and the caller receives that as the signature.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null list is stored as "", which getCacheWillShareLocalFiles reads back as null;
     * doShareCacheWillLocalFiles relies on this to clear the cache.
     */
    @Override public void cacheWillShareLocalFiles(ArrayList<String> downloadedFilePaths) {
        if (downloadedFilePaths == null) {
            mmkv.encode("cacheWillShareLocalFiles", "");
        } else {
            mmkv.encode("cacheWillShareLocalFiles", GsonHelper.toJsonString(downloadedFilePaths));
        }
    }

    /**
     * Returns null when nothing or "" is stored; otherwise the parsed list is cast to a raw
     * ArrayList.
     */
    @SuppressWarnings("unchecked") @Override public ArrayList<String> getCacheWillShareLocalFiles() {
        String json = mmkv.decodeString("cacheWillShareLocalFiles", null);
        if (!TextUtils.isEmpty(json)) {
            return (ArrayList) GsonHelper.parserJsonToArrayBeans(json, String.class);
        } else return null;
    }

    @Override public void cacheWillShareUnDownloadFiles(ArrayList<FileInfoBean> unDownloadedFiles) {
        mmkv.encode("cacheWillShareUnDownloadFiles", GsonHelper.toJsonString(unDownloadedFiles));
    }

    @SuppressWarnings("unchecked") @Override public ArrayList<FileInfoBean> getCacheWillShareUnDownloadFiles() {
        String json = mmkv.decodeString("cacheWillShareUnDownloadFiles", null);
        if (!TextUtils.isEmpty(json)) {
            return (ArrayList) GsonHelper.parserJsonToArrayBeans(json, FileInfoBean.class);
        } else return null;
    }

    @Override public void cacheUserWarranty(List<WarrantyBean> warrantyList) {
        mmkv.encode("cacheUserWarranty", GsonHelper.toJsonString(warrantyList));
    }

    @Override public List<WarrantyBean> getCacheUserWarranty() {
        String json = mmkv.decodeString("cacheUserWarranty", null);
        if (!TextUtils.isEmpty(json)) {
            return GsonHelper.parserJsonToArrayBeans(json, WarrantyBean.class);
        } else return null;
    }

    @Override public void cacheUserMessageList(List<MessageData> messageDataList) {
        mmkv.encode("cacheUserMessageData", GsonHelper.toJsonString(messageDataList));
    }

    /**
     * An absent cache gives a new empty list rather than null, so updateCacheMessageDataList can
     * append to it directly.
     */
    @Override public List<MessageData> getCacheMessageDataList() {
        String json = mmkv.decodeString("cacheUserMessageData", null);
        List<MessageData> messageDataList;
        if (TextUtils.isEmpty(json)) {
            messageDataList = new ArrayList<>();
        } else {
            messageDataList = GsonHelper.parserJsonToArrayBeans(json, MessageData.class);
        }
        return messageDataList;
    }

    /**
     * Merges by message id. A cached entry is kept as it is, and an incoming message is appended
     * only when its id is not already present: cache ids [1,2] with incoming [2,3] give [1,2,3],
     * keeping the cached 2. The merged list is saved through getDefault(), and the method always
     * returns null.
     */
    @Override public List<MessageData> updateCacheMessageDataList(List<MessageData> messageDataList) {
        List<MessageData> listcache = getCacheMessageDataList();
        for (MessageData messageDataNew : messageDataList) {
            int id = messageDataNew.getId();
            boolean isExist = false;
            for (MessageData messageDataCache : listcache) {
                if (messageDataCache.getId() == id) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                listcache.add(messageDataNew);
            }
        }
        CameraUserManager.getDefault().cacheUserMessageList(listcache);
        return null;
    }

    /**
     * Returns 0 when the cache is empty. Otherwise it returns the stored "unReadNumber" counter (0
     * if never written), and that value replaces the count taken in the loop.
     */
    @Override public int getUnReadMessageSize() {
        int unReadcounts = 0;
        List<MessageData> messageDataList = getCacheMessageDataList();
        if (messageDataList == null || messageDataList.size() == 0) {
            unReadcounts = 0;
        } else {
            for (MessageData messageData : messageDataList) {
                int status = messageData.getStatus();
                if (status == MessageReadStatus.msg_unRead) {
                    unReadcounts++;
                }
            }
            unReadcounts = mmkv.decodeInt("unReadNumber");
        }
        return unReadcounts;
    }

    /**
     * Marks the first cached message with this id as read and saves the whole list back. Whenever
     * the cache is non-empty, the unread counter drops by one, floored at zero, even if no id
     * matched: 5 becomes 4, and both 1 and 0 become 0. Returns true only when an id matched.
     */
    @Override public boolean updateMessageReaded(int messageID) {
        boolean updateResult = false;
        List<MessageData> messageDataList = getCacheMessageDataList();
        if (messageDataList == null || messageDataList.size() == 0) {
            updateResult = false;
        } else {
            for (MessageData messageData : messageDataList) {
                int msg_id = messageData.getId();
                if (msg_id == messageID) {
                    messageData.setStatus(MessageReadStatus.msg_readed);
                    updateResult = true;
                    break;
                }
            }
            cacheUserMessageList(messageDataList);

            //更新缓存中的一个unReadTotalSize
            int unReadNumberTotal = mmkv.decodeInt("unReadNumber");
            if (unReadNumberTotal > 1) {
                unReadNumberTotal = unReadNumberTotal - 1;
            } else {
                unReadNumberTotal = 0;
            }
            updateMessageUnReadSize(unReadNumberTotal);
        }
        return updateResult;
    }

    @Override public void updateMessageUnReadSize(int unReadNumber) {
        mmkv.encode("unReadNumber", unReadNumber);
    }

    /**
     * Of this overload pair, the boolean version records whether the FCM token has been uploaded
     * and the no-argument version reads it, defaulting to false. Neither register method writes
     * this flag or the Umeng one.
     */
    @Override public void putFCMTokenStatu(boolean stutas) {
        mmkv.encode("putFCMTokenStatu", stutas);
    }

    @Override public boolean putFCMTokenStatu() {
        return mmkv.decodeBool("putFCMTokenStatu", false);
    }

    /**
     * registerFCMPush saves the token on every successful fetch, whether or not a user is logged
     * in; getFCMToken returns "" until then.
     */
    @Override public void saveFCMToken(String fcmToken) {
        mmkv.encode("saveFCMToken", fcmToken);
    }

    @Override public String getFCMToken() {
        return mmkv.decodeString("saveFCMToken", "");
    }
    @Override public void putUmengTokenStatu(boolean stutas) {
        mmkv.encode("putUmengTokenStatu", stutas);
    }
    @Override public boolean putUmengTokenStatu() {
        return mmkv.decodeBool("putUmengTokenStatu", false);
    }

    @Override public void saveUmengToken(String umengToken) {
        mmkv.encode("saveUmengToken", umengToken);
    }

    @Override public String getUmengToken() {
        return mmkv.decodeString("saveUmengToken", "");
    }

    /**
     * Does nothing when the cache is null. Each path becomes a content URI under the authority
     * packageName + ".fileprovider", which must match a FileProvider declared in the manifest or
     * getUriForFile throws. The share opens on the current activity, and the cache is then cleared
     * so a second call does nothing.
     */
    @Override public void doShareCacheWillLocalFiles() {
        List<String> downloadedFilesList = getCacheWillShareLocalFiles();
        if (downloadedFilesList == null) {
            return;
        }
        ArrayList<Uri> downloadedFilesUriList = new ArrayList<>();
        for (String absPath : downloadedFilesList) {
            String fileProviderName = AppInfoUtil.getPackageName(context) + ".fileprovider";
            File filePath = new File(absPath);
            Uri fileUri = FileProvider.getUriForFile(context, fileProviderName, filePath);
            downloadedFilesUriList.add(fileUri);
        }
        ShareManager.getInstance().openShare(ActivityManageHelper.getInstance().currentActivity(), downloadedFilesUriList);
        cacheWillShareLocalFiles(null);
    }

    /**
     * Reads through MMKV's SharedPreferences getBoolean, defaulting to true, on the same key that
     * openExperiencePlan encodes.
     */
    @Override public boolean isOpenExperiencePlan() {
        return mmkv.getBoolean("user_ExperiencePlan", true);
    }

    @Override public void openExperiencePlan(boolean open) {
        mmkv.encode("user_ExperiencePlan", open);
    }

    @Override public boolean haveRemindChangeWifiPermission() {
        return mmkv.decodeBool("remindChangeWifiPermission", false);
    }

    @Override public void updateRemindChangeWifiPermission(boolean isRemind) {
        mmkv.encode("remindChangeWifiPermission", isRemind);
    }

    @Override public boolean isOpenNotifycationPush() {
        return mmkv.decodeBool("user_OpenNotifycationPush", true);
    }

    @Override public void openNotifycationPush(boolean open) {
        mmkv.encode("user_OpenNotifycationPush", open);
    }

    @Override public boolean isAutoConnectCamera() {
        return mmkv.decodeBool("isAutoConnectCamera", false);
    }

    @Override public void openAutoConnectCamera(boolean open) {
        mmkv.encode("isAutoConnectCamera", open);
    }

    /**
     * When no language has been saved, falls back to the language of LanguageHelper's current
     * locale.
     */
    @Override public String getSettingLanguage() {
        String defaultLanguage = LanguageHelper.getLocal(context).getLanguage();
        return mmkv.decodeString("settingLanguage", defaultLanguage);
    }


    /**
     * Reads the language through the getDefault() instance rather than this one, then converts it
     * with LanguageHelper.
     */
    @Override public Locale getSettingLocale() {
        String settingLanguage = CameraUserManager.getDefault().getSettingLanguage();
        Locale locale = LanguageHelper.getSettingLocalCovert(settingLanguage);
        Log.i("LanguageHelper", "getSettingLocale locale --> " + locale.getLanguage()+" Country: "+locale.getCountry());
        return locale;
    }

    @Override public void settingLanguage(String language) {
            mmkv.encode("settingLanguage", language);
    }

    /**
     * Lets registerFCMPush hand back the Disposable of its upload request. That request is created
     * inside the asynchronous listener, after the method has already returned.
     */
    public interface CallbackDisposable {
        void callbackDisposable(Disposable disposable);
    }

    /**
     * Returns null without sending a request when no user is logged in, when no Umeng token is
     * stored, when the token was already uploaded and alwaysUpdate is false, or when a channel
     * other than "Umeng" is configured.
     */
    @Override public Disposable registerUmengPush(boolean alwaysUpdate,HttpRequestCallback<BaseResponse> httpRequestCallback) {
        Disposable disposable = null;
        if (isLogin() && !getUmengToken().isEmpty()) {
            if (putUmengTokenStatu() && !alwaysUpdate) {
                Log.i(TAG, "Umeng  deviceToken have put to obtafen application server and dont update");
                return disposable;
            } else {
                String configurePushChannel = getConfigurePushChannel();
                if (TextUtils.isEmpty(configurePushChannel) || configurePushChannel.equals("Umeng")){
                    // 5: Umeng push platform
                    disposable = ServiceCoreApiManager.getInstance()
                        .userPutPushToken(PushSupportType.umeng, getUmengToken(), httpRequestCallback);
                }
            }
        }
        return disposable;
    }

    @Override public void registerFCMPush(boolean alwaysUpdate, CallbackDisposable callbackDisposable,HttpRequestCallback<BaseResponse> httpRequestCallback) {
        // The listener runs only after the instance id task completes, so the method returns
        // before any upload. The token is saved first, even when no user is logged in.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String fcm_token = Objects.requireNonNull(task.getResult()).getToken();
                saveFCMToken(fcm_token);
                Log.i(TAG, "onSuccess, FCM - deviceToken is " + fcm_token);
                if (isLogin()) {
                    //是否已经将设备token上传到应用平台
                    if (putFCMTokenStatu() && !alwaysUpdate) {
                        Log.i(TAG, "FCM  deviceToken have put to obtafen application server and dont update");
                        return;
                    } else {
                        // Uploads only when the configured channel is empty or "FCM". In that case
                        // callbackDisposable must be non-null, because it receives the request's
                        // Disposable.
                        String configurePushChannel = getConfigurePushChannel();
                        if (TextUtils.isEmpty(configurePushChannel) || configurePushChannel.equals("FCM")){
                            // 2: FCM push platform
                            Disposable disposable = ServiceCoreApiManager.getInstance()
                                    .userPutPushToken(PushSupportType.FCM, fcm_token, httpRequestCallback);
                            callbackDisposable.callbackDisposable(disposable);
                        }
                    }
                }
            } else {
                // A failed token fetch is reported through requestDataEmpty when a callback was
                // given. A successful fetch that skips the upload calls nothing on the callback.
                if (httpRequestCallback != null){
                    httpRequestCallback.requestDataEmpty();
                }
            }
        });
    }

    /**
     * clear() appends the crop temp file name to the returned value, which is the FileUtils root
     * path plus a separator.
     */
    @Override public String getCropAvatorStoragePath() {
        if (!AppPermissions.haveRWPerm(context)) {

        }
        return FileUtils.getRootPath()+ File.separator;
    }

    /**
     * Returns the stored effective push channel, or "" when unset; the register methods read the
     * configured channel instead.
     */
    @Override public String getEffectPushChannel() {
        return mmkv.decodeString("effectPushChannel", "");
    }

    @Override public void setEffectPushChannel(String effectPushChannel) {
        mmkv.encode("effectPushChannel", effectPushChannel);
    }

    /**
     * Both register methods read this value: "" allows either push type, while "FCM" or "Umeng"
     * restricts uploads to that one.
     */
    @Override public void setConfigurePushChannel(String configurePushChannel) {
        mmkv.encode("configurePushChannel", configurePushChannel);
    }

    @Override public String getConfigurePushChannel() {
        return mmkv.decodeString("configurePushChannel", "");
    }


}
