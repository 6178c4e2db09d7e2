package com.obtafen.coreManager.contract;

import android.app.Activity;
import com.facebook.AccessToken;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

/**
 * MVP contract of the sign-in screen (email, Google, Facebook).
 */
public interface LoginVContract {
    interface View extends IContractView {
        void showLoading(String tips);
        void dismissLoading();
        void loginSuccess();
        void loginFailed();
        void loginPasswdError();
        void accountFormatError();
        void accountNotExist();
        void unHandleError(int code, String msg);
    }

    interface Model extends IModel {
        void loginByEmail(String account, String originPasswd);
        boolean onCheckGooglePlayServices(Activity activity);
        void loginByGoogle();
        void loginByFacebook();
        void requestGoogleAccessTokenForUserInfoThenCommit(String serverAuthCode);
        void getFacebookLoginInfo(AccessToken accessToken);
    }
}
