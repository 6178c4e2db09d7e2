/*
 * Shows a tip dialog, without a title, asking the user to share files from the last download.
 * Cancel drops the cached share list by passing null to cacheWillShareLocalFiles, while Share
 * starts sharing the cached files; both dismiss the dialog first.
 */
@file:JvmName("RemindShareFileDialogKt")

package com.obtafen.actioncamera.dialogFactory

import android.content.Context
import androidx.fragment.app.FragmentManager

import com.obtafen.actioncamera.R
import com.obtafen.coreManager.user.CameraUserManager
import com.ly.genjidialog.GenjiDialog

//提醒用户提醒分享的dialog
public fun Context.remindShareLastDownload(fragmentManager: FragmentManager) {
    val context = this
    // The left action is Cancel and the right is Share, matching the two listener callbacks below.
    ShowTipsDialog.Builder()
        .setContext(context)
        .setShowTitle(false)
        .setTips_content(context.getString(R.string.tips_willsharefile_downloade_please_share))
        .setLeftActionText(context.getString(R.string.cancel))
        .setRightActionText(context.getString(R.string.share))
        .setLeftActionText_color(R.color.theme_hint_text_color)
        .setRightActionText_color(R.color.theme_text_color)
        .setDismiss(false)
        .setFragmentManager(fragmentManager)
        .setTipsDialogEventsListener(object : ShowTipsDialog.TipsDialogEventsListener {
            // Dismissed first so the dialog closes before the cache call runs.
            override fun onLeftAction(tipsDialog: GenjiDialog, showTipsDialog: ShowTipsDialog) {
                tipsDialog.dismiss()
                CameraUserManager.getDefault().cacheWillShareLocalFiles(null)
            }

            override fun onRightAction(tipsDialog: GenjiDialog, showTipsDialog: ShowTipsDialog) {
                tipsDialog.dismiss()
                //开始分享联动查找要分享的文件
                CameraUserManager.getDefault().doShareCacheWillLocalFiles()
            }

        })
        .create()
        .show()
}
