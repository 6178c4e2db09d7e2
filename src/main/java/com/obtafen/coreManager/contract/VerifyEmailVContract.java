package com.obtafen.coreManager.contract;

import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

/**
 * MVP contract of the screen that checks an emailed code.
 */
public interface VerifyEmailVContract {
    interface View extends IContractView {
        void showLoading(String tips);
        void dismissLoading();
        void requestEmailCodeSuccess();
        void accountExisted();
        void accountNotExist();
        void verifySuccess();
        void verifyFailed(int code, String msg);
        void unHandleError(int errorCode, String msg);
    }

    interface Model extends IModel {
        void startRequest(String email, int type);
        void requestBaseUrl();
        void requestEmailVerifyCodeForPasswd(String account);
        void verifyEmailCode(String emailAccount, String emailCode);
    }
}
