package com.obtafen.platformapi.callback;

import com.obtafen.serviceApi.UserInfo;
import com.obtafen.platformapi.user.UserManager;

/**
 * 处理登录、登出、改变昵称等
 * 对user做操作时，统一调用下面的相关方法
 */
public interface UserStateChangedListener {


    /**
     * 登录成功时的回调
     *
     * @param userInfo
     */
    void onUserLoginSuccess(UserInfo userInfo);

    /**
     * 更新token时的回调 token在用户操作时都有可能变化
     *
     * @param userManager
     */
    void onTokenInfoChanged(UserManager userManager);

    /**
     * 注销成功时的回调
     */
    void onUserLogoutSuccess();

    /**
     * 用户改变名字时回调
     *
     * @param newName
     */
    void onUserNicknameChanged(String newName);

    /**
     * 修改密码时回调
     *
     * @param psd
     */
    void onUserPasswordChanged(String psd);

    /**
     * 用户头像变更
     *
     * @param path
     */
    void onUserPhotoChanged(String path);
}
