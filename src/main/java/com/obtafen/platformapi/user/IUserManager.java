package com.obtafen.platformapi.user;

import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.callback.UserStateChangedListener;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserToken;
import com.obtafen.serviceApi.WarrantyBean;

import java.util.List;

/**
 * The logged-in user's local state: user info and token, the region node URLs cached by country
 * and by account, user settings, and the listeners told about user changes.
 */
public interface IUserManager {

    boolean isLogin();

    void updateUser(UserInfo userInfo);

    UserInfo getUser();

    String getUserAccount();

    void updateUserToken(UserToken userToken);

    UserToken getUserToken();

    /** Forgets the user and token and everything else kept in the store. */
    void cleanUserInfo();

    void addUserStateChangedListener(UserStateChangedListener listener);

    void removeUserStateChangedListener(UserStateChangedListener listener);

    void updateUserLastCountryCode(String uid, String countryCode);

    String getUserLastCountryCode(String uid);

    /** The web URL of the region node cached for the country, or "" when none is cached. */
    String getCountryNodeServerBaseWebUrl(String countryZipCode);

    RegionNodeBaseUrlBean getRegionNodeBaseUrlBean(String countryCode);

    RegionNodeBaseUrlBean getRegionNodeBaseUrlBeanByAccount(String account);

    void setRegionNodeBaseUrlBeanByAccount(String account, String regionNodeBaseUrlBean);

    void saveCountryNodeServerBaseUrl(String countryZipCode, String nodeBaseUrl);

    boolean isOpenNotifycationPush();

    void openNotifycationPush(boolean mOpen);

    boolean isOpenExperiencePlan();

    void openExperiencePlan(boolean openExperiencePlan);

    void cacheUserWarranty(List<WarrantyBean> warrantyList);

    /** The s3 URL of the region node cached for the country, or "" when none is cached. */
    String getCountryNodeServerBaseS3Url(String countryZipCode);

    void notifyUserNicknameChanged(String newNickname);

    void notifyUserPhotoChanged(String newPhoto);

    void notifyUserPasswordChanged(String newPassword);

    void notifyUserLoginSuccess(UserInfo userInfo);

    void notifyUserLogoutSuccess();
}
