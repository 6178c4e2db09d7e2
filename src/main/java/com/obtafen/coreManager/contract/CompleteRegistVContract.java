package com.obtafen.coreManager.contract;

import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

/**
 * MVP contract of the screen that finishes a sign-up with the emailed code.
 */
public interface CompleteRegistVContract {
    interface View extends IContractView {
        void showLoading(String tips);
        void dismissLoading();
        void registerSuccess();
        void registerFailed(int code, String msg);

        /**
         * An answer the register job has no rule for.
         */
        void unHandleError(int errorCode, String msg);
    }

    interface Model extends IModel {
        void registerObtafen(String account, String md5passwd, String code);
    }
}
