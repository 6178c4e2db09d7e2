/*
 * Answers the user module's UserModuleEvent callbacks for this app: cache size and clearing
 * through DataCleanManager, a one-language list, session-loss handling, and a fixed FAQ list.
 * Every method reaches the context and string resources through ObtafenAppApplication.INSTANCE.
 * otherLogin and tokenExpired take the same three steps in the same order: close all activities
 * except MainActivity, clear the stored user info, then open SelectLoginActivity in a new task.
 */
package com.torbedex.obtafen.configure

import android.content.Intent

import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.bean.LanguageBean
import com.obtafen.usermodule.imp.UserModuleEvent
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.obtafen.actioncamera.utils.DataCleanManager
import com.torbedex.obtafen.R
import com.torbedex.obtafen.ui.MainActivity

class UserModuleDeal : UserModuleEvent {
    private val TAG = "UserModuleDeal"
    override fun clearCache() {
        DataCleanManager.clearAllCache(ObtafenAppApplication.INSTANCE)
    }

    override fun getCacheSize(): String {
        return DataCleanManager.getTotalCacheSize(ObtafenAppApplication.INSTANCE)
    }

    override fun setLanguages(): MutableList<LanguageBean> {
        // Only English is offered, with value 0, and getLanguagePosition returns 0, the index of
        // this single entry.
        val lans = mutableListOf<LanguageBean>()
        lans.add(LanguageBean("English", 0))

        return lans
    }

    override fun getLanguagePosition(): Int {
        return 0
    }

    override fun languageChange(type: Int) {
        //目前只支持英文
    }

    override fun otherLogin() {
        // Other screens are closed and user info is cleared before the login screen starts,
        // leaving MainActivity as the only earlier activity.
        ActivityManageHelper.getInstance().finishAllExceptActivity(MainActivity::class.java)
        UserManager.getInstance().cleanUserInfo()
        val intent =
            Intent(ObtafenAppApplication.INSTANCE.context, SelectLoginActivity::class.java)
        // The start call uses the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        ObtafenAppApplication.INSTANCE.context.startActivity(intent)
    }

    override fun tokenExpired() {
        // Runs exactly the same steps as otherLogin.
        ActivityManageHelper.getInstance().finishAllExceptActivity(MainActivity::class.java)
        UserManager.getInstance().cleanUserInfo()
        val intent =
            Intent(ObtafenAppApplication.INSTANCE.context, SelectLoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        ObtafenAppApplication.INSTANCE.context.startActivity(intent)
    }

    override fun setFAQ(): MutableList<FAQDataModel> {
        // Builds six title and content pairs from string resources, with list order matching the
        // order they are added. The title and content vars are reassigned for each pair, and each
        // string is read at call time, so it follows the current locale.
        val maps = mutableListOf<FAQDataModel>()
        var title =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_when_connect_app)
        var content =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_when_connect_app_content)
        maps.add(FAQDataModel(title, content))

        title =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_how_to_connect_wifi)
        content =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_how_to_connect_wifi_content)
        maps.add(FAQDataModel(title, content))

        title =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_connect_wifi_of_camera)
        content =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_connect_wifi_of_camera_content)
        maps.add(FAQDataModel(title, content))

        title =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_why_app_always_flash_back)
        content =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_why_app_always_flash_back_content)
        maps.add(FAQDataModel(title, content))

        title =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_how_view_files)
        content =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_how_view_files_content)
        maps.add(FAQDataModel(title, content))

        title =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_download_big_file)
        content =
            ObtafenAppApplication.INSTANCE.getString(R.string.fqa_title_why_cant_download_big_file_content)
        maps.add(FAQDataModel(title, content))

        return maps
    }
}
