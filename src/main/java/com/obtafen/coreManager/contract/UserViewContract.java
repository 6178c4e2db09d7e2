/*
 * Groups the View and Model halves of an MVP contract for user data. The View shows login type,
 * warranty state, avatar, nickname, unread count and not-logged-in states, while the Model loads
 * that data, registers push and synchronizes authorization.
 */
package com.obtafen.coreManager.contract;

import com.obtafen.platformapi.define.LoginType;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

import de.hdodenhof.circleimageview.CircleImageView;

public interface UserViewContract {
    interface View extends IContractView {

        /**
         * Type must be one of the int values allowed by the LoginType annotation.
         */
        void showLoginType(@LoginType int Type);

        void isfoundWarranty(boolean isHave);

        void showAvator(String url, boolean circle);

        void showUserNickname(String nickname);

        void notLogin();

        void notUploadAvator();

        void refreshReadTipNumber(int number);
    }


    interface Model extends IModel {

        void getWarranty(boolean isHave);

        void glideShowAvator(String url, CircleImageView into, boolean circle);

        void registerPush();

        void refreshUserInfo();

        void debug();

        void loadMessageList(int rows, int time, int type);

        void loadMessaeUnReadSize();

        void synchronizeUserAuthedProcess(boolean isUserAuth);
    }


}
