/*
 * Starts downloading a list of media items once storage read/write permission is granted.
 * startDownloadFile checks the permission first; if it is missing, a themed dialog explains why,
 * and only its Agree button goes on to safeDownloadFile. safeDownloadFile asks for the permission
 * through RWPermission and, once granted, opens CompatDownloadListActivity with the items. If the
 * permission is denied for good, the app's system permission settings page is opened instead.
 */
package com.solvafen.gallery.engine

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentManager

import com.solvafen.core.dialog.DialogTheme
import com.solvafen.gallery.RWPermission
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.frame.hasRWPermission
import com.hjq.permissions.XXPermissions

object DownloadEngine {
    /**
     * The agree callback runs only from the positive button; Denied closes the dialog without
     * calling anything.
     */
    private fun remindDownLoadRwPermGrant(
        context: Context,
        manager: FragmentManager,
        agree: () -> Unit
    ) {
        val msg =
            "${AppInfoUtil.getAppName(context)} apply download and save files to the phone SD card, please grant the application file read and write permissions "
        val dialog = DialogTheme.getThemeConfigAwesomeDialog(manager)
        dialog.setTitle("Save download media files")
            .setSubHead(msg)
            .setYesButtonText("Agree").setNoButtonText("Denied")
            .setOnPositive {
                agree.invoke()
            }
            .setOnNegative {
            }.show(DialogGravity.CENTER_CENTER)
    }

    internal fun safeDownloadFile(
        context: Context,
        waitDownloadFileList: List<MediaInfo>
    ) {
        Log.i("Download", "start Download")
        RWPermission.applyRwPermission(
            context,
            {
                if (!it) {
                    Log.i("downloadFile", "未授权存储权限")
                } else {
                    Log.i("downloadFile", "获取存储权限成功")
                    // toMutableList hands the activity a new list, so its changes do not reach the
                    // caller's list.
                    CompatDownloadListActivity.openDownloadDialogActivity(
                        context,
                        waitDownloadFileList.toMutableList()
                    )
                }
            },
            { permissions, isNeverAsk ->
                if (isNeverAsk) {
                    Log.i("Download", "被永久拒绝授权，请手动授予存储权限")
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(context, permissions)
                } else {
                    Log.i("Download", "获取存储权限失败")
                }
            })
    }

    fun startDownloadFile(
        context: Context, fragmentManager: FragmentManager, waitDownloadFileList: List<MediaInfo>
    ) {
        // Even when permission is already held, the request still goes through RWPermission inside
        // safeDownloadFile, which decides whether the activity opens.
        if (!context.hasRWPermission()) {
            remindDownLoadRwPermGrant(context, fragmentManager) {
                safeDownloadFile(context, waitDownloadFileList)
            }
            return
        }
        safeDownloadFile(context, waitDownloadFileList)
    }
}
