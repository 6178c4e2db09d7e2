package com.obtafen.coreManager.contract;

import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

/**
 * MVP contract of the forgotten-password screen (asks for a reset code by email).
 */
public interface GetPasswdVContract {
    interface View extends IContractView {
        void showLoading(String tips);
        void dismissLoading();
        void requestEmailCodeSuccess();
        void accountNotExist();
        void unHandleError(int errorCode, String msg);
    }

    interface Model extends IModel {
        void startRequest(String email);
        void requestBaseUrl();
        void requestEmailVerifyCodeForPasswd(String email);
    }
}
