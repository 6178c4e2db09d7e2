/*
 * Groups the View and Model interfaces of an MVP contract; both declare
 * remindShareLastDownloadFile, and the Model adds debug and a notification-permission check taking
 * a FragmentManager.
 */
package com.obtafen.coreManager.contract;

import androidx.fragment.app.FragmentManager;

import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

public interface MainViewContract {
    interface View extends IContractView {


        void remindShareLastDownloadFile();
    }


    interface Model extends IModel {


        void debug();


        void remindShareLastDownloadFile();

        void checkNotificationPermisson(FragmentManager fragmentManager);
    }


}
