package com.obtafen.coreManager.contract;

import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

/**
 * MVP contract of the sign-up screen (asks for the email code).
 */
public interface RegisterVContract {
    interface View extends IContractView {
        void showLoading(String tips);
        void dismissLoading();
        void requestEmailCodeSuccess();
        void accountExisted();
        void unHandleError(int errorCode, String msg);
    }

    interface Model extends IModel {
        void startRequest(String email);
        void requestBaseUrl();
        void requestEmailVerifyCode(String account);
    }
}
