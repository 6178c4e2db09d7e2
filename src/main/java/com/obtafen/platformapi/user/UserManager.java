/*
 * Keeps the signed-in user's profile and token in the mmkv store as JSON. It also stores region
 * node base URLs, per-user last country codes, the push and experience-plan switches and the
 * warranty list. Profile and token are held in fields and loaded lazily on first read, and writes
 * update both the store and the field. getInstance returns one lazily created instance. Registered
 * UserStateChangedListeners hear about token updates, and the notify methods tell them about
 * profile, login and logout events.
 */
package com.obtafen.platformapi.user;

import com.obtafen.serviceApi.UserToken;
import android.text.TextUtils;

import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.WarrantyBean;
import com.obtafen.platformapi.callback.UserStateChangedListener;
import com.talbelia.fastdev.helper.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class UserManager extends BaseManager implements IUserManager {

    private static String TAG = "UserManager";

    private UserToken mUserToken;
    private UserInfo mUserInfo;
    /**
     * This is a plain ArrayList with no locking, so adding, removing and notifying should stay on
     * one thread.
     */
    protected final List<UserStateChangedListener> userStateChangedListeners
            = new ArrayList<>();

    /**
     * The class loader creates INSTANCE the first time getInstance runs, so no explicit locking is
     * needed.
     */
    private static class Holder {
        private static final IUserManager INSTANCE = new UserManager();
    }

    public UserManager() {
        init();
    }

    public static IUserManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean isLogin() {
        // Login status only checks for a cached or stored profile; the token is not consulted.
        return getUser() != null;
    }

    @Override
    public void updateUser(UserInfo userInfo) {
        // A null userInfo is ignored, so this cannot erase the stored profile; cleanUserInfo does
        // that.
        if (userInfo == null) {
            return;
        }
        String userInfoJson = mGson.toJson(userInfo);
        mmkv.encode("users", userInfoJson);
        mUserInfo = userInfo;
    }

    @Override
    public UserInfo getUser() {
        // The field is checked first. On a miss, the "users" JSON is parsed and cached. A missing
        // or empty entry, or a parse error, gives null, which makes isLogin false.
        if (mUserInfo != null) return mUserInfo;
        try {
            String userInfoJson = mmkv.decodeString("users", null);
            if (TextUtils.isEmpty(userInfoJson)) {
                return null;
            }
            mUserInfo = mGson.fromJson(userInfoJson, UserInfo.class);
            return mGson.fromJson(userInfoJson, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUserAccount() {
        UserInfo user = getUser();
        return user == null ? null : user.getAccount();
    }

    @Override
    public void updateUserToken(UserToken userToken) {
        // The store and the field are both updated before listeners run. A listener calling
        // getUserToken on the passed manager therefore sees the new token.
        if (null == userToken) {
            return;
        }
        String jsonString = mGson.toJson(userToken);
        mmkv.encode("token", jsonString);
        mUserToken = userToken;
        notifyTokenChanged();
    }

    @Override
    public UserToken getUserToken() {
        if (mUserToken != null) return mUserToken;
        try {
            String userToken = mmkv.decodeString("token", null);
            if (TextUtils.isEmpty(userToken)) {
                return null;
            }
            mUserToken = mGson.fromJson(userToken, UserToken.class);
            return mGson.fromJson(userToken, UserToken.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void cleanUserInfo() {
        // Only the fields and store keys are cleared here. No listener is notified;
        // notifyUserLogoutSuccess is a separate call.
        mUserToken = null;
        mUserInfo = null;
        // Only the user, token and warranty cache keys are removed; node base URLs, last country
        // codes and the push and experience settings are kept.
        mmkv.removeValuesForKeys(new String[]{"users", "token", "cacheUserWarranty"});
        mmkv.clearMemoryCache();
    }

    @Override
    public void addUserStateChangedListener(UserStateChangedListener listener) {
        userStateChangedListeners.add(listener);
    }

    @Override
    public void removeUserStateChangedListener(UserStateChangedListener listener) {
        userStateChangedListeners.remove(listener);
    }


    @Override
    public void updateUserLastCountryCode(String uid, String countryCode) {
        // The uid itself is the store key, with no prefix, so a uid equal to another key such as
        // "token" would share that entry. A missing entry reads back as "".
        mmkv.encode(uid, countryCode);
    }

    @Override
    public String getUserLastCountryCode(String uid) {
        return mmkv.decodeString(uid, "");
    }

    @Override
    public String getCountryNodeServerBaseWebUrl(String countryZipCode) {
        // Returns "" whenever no bean is parsed, so a missing entry looks the same as an empty web
        // URL. getCountryNodeServerBaseS3Url follows the same pattern for the S3 URL.
        RegionNodeBaseUrlBean regionNodeBaseUrlBean = getRegionNodeBaseUrlBean(countryZipCode);
        if (null != regionNodeBaseUrlBean)
            return regionNodeBaseUrlBean.getWeb();
        return "";
    }

    @Override
    public RegionNodeBaseUrlBean getRegionNodeBaseUrlBean(String countryCode) {
        // Country codes and accounts both use the "<key>_nodeBaseUrl" format. For example, code
        // "US" reads "US_nodeBaseUrl", and an account spelled the same way would read that entry
        // too. The stored string is the JSON written by saveCountryNodeServerBaseUrl or
        // setRegionNodeBaseUrlBeanByAccount.
        String nodeBaseUrlJsonStr = mmkv.decodeString(countryCode + "_nodeBaseUrl", null);
        return GsonHelper.jsonToBean(nodeBaseUrlJsonStr, RegionNodeBaseUrlBean.class);
    }

    @Override
    public RegionNodeBaseUrlBean getRegionNodeBaseUrlBeanByAccount(String account) {
        String nodeBaseUrlJsonStr = mmkv.decodeString(account + "_nodeBaseUrl", null);
        return GsonHelper.jsonToBean(nodeBaseUrlJsonStr, RegionNodeBaseUrlBean.class);
    }

    @Override
    public void setRegionNodeBaseUrlBeanByAccount(String account, String regionNodeBaseUrlBean) {
        mmkv.encode(account + "_nodeBaseUrl", regionNodeBaseUrlBean);
    }

    @Override
    public void saveCountryNodeServerBaseUrl(String countryZipCode, String nodeBaseUrl) {
        mmkv.encode(countryZipCode + "_nodeBaseUrl", nodeBaseUrl);
    }

    @Override
    public boolean isOpenNotifycationPush() {
        // Both the push and experience-plan switches default to true until a value is written.
        return mmkv.decodeBool("user_OpenNotifycationPush", true);
    }

    @Override
    public void openNotifycationPush(boolean mOpen) {
        mmkv.encode("user_OpenNotifycationPush", mOpen);
    }

    @Override
    public boolean isOpenExperiencePlan() {
        return mmkv.getBoolean("user_ExperiencePlan", true);
    }

    /**
     * @param OpenExperiencePlan false :不加入   true：默认加入
     */
    @Override
    public void openExperiencePlan(boolean OpenExperiencePlan) {
        mmkv.encode("user_ExperiencePlan", OpenExperiencePlan);
    }

    @Override
    public void cacheUserWarranty(List<WarrantyBean> warrantyList) {
        mmkv.encode("cacheUserWarranty", GsonHelper.toJsonString(warrantyList));
    }

    public List<WarrantyBean> getCacheUserWarranty() {
        // Returns null when nothing was cached, or after cleanUserInfo removed the entry.
        String userWarrantyList = mmkv.decodeString("cacheUserWarranty", null);
        if (TextUtils.isEmpty(userWarrantyList))
            return null;
        return GsonHelper.parserJsonToArrayBeans(userWarrantyList, WarrantyBean.class);
    }

    @Override
    public String getCountryNodeServerBaseS3Url(String countryZipCode) {
        RegionNodeBaseUrlBean regionNodeBaseUrlBean = GsonHelper.jsonToBean(mmkv.decodeString(countryZipCode + "_nodeBaseUrl", null), RegionNodeBaseUrlBean.class);
        if (null != regionNodeBaseUrlBean)
            return regionNodeBaseUrlBean.getS3();
        return "";
    }

    @Override
    public void notifyUserNicknameChanged(String newNickname) {
        // The notify methods iterate the live list on the calling thread. A listener must
        // therefore not add or remove listeners inside its callback, or the iteration throws
        // ConcurrentModificationException.
        for (UserStateChangedListener listener : userStateChangedListeners) {
            listener.onUserNicknameChanged(newNickname);
        }
    }

    @Override
    public void notifyUserPhotoChanged(String newPhoto) {
        for (UserStateChangedListener listener : userStateChangedListeners) {
            listener.onUserPhotoChanged(newPhoto);
        }
    }

    @Override
    public void notifyUserPasswordChanged(String newPassword) {
        for (UserStateChangedListener listener : userStateChangedListeners) {
            listener.onUserPasswordChanged(newPassword);
        }
    }

    @Override
    public void notifyUserLoginSuccess(UserInfo userInfo) {
        for (UserStateChangedListener listener : userStateChangedListeners) {
            listener.onUserLoginSuccess(userInfo);
        }
    }

    @Override
    public void notifyUserLogoutSuccess() {
        for (UserStateChangedListener listener : userStateChangedListeners) {
            listener.onUserLogoutSuccess();
        }
    }

    private void notifyTokenChanged() {
        for (UserStateChangedListener listener : userStateChangedListeners) {
            // Passes this manager so that listeners can read the new token through getUserToken.
            listener.onTokenInfoChanged(this);
        }
    }
}
