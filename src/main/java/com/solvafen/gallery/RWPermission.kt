/*
 * Makes sure the app can read media, returning at once when it already can, otherwise requesting
 * the storage group through XXPermissions and reporting the outcome through the two callbacks.
 */
package com.solvafen.gallery

import android.content.Context
import android.os.Build
import android.util.Log
import com.obtafen.frame.hasRWPermission
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

object RWPermission {

    val TAG: String = "RWPermission"

    fun applyRwPermission(
        context: Context,
        hasRWPermission: (Boolean) -> Unit,
        onDenied: (List<String>, Boolean) -> Unit,
    ) {
        // Already granted: reports true with no dialog, and onDenied is not called.
        if (context.hasRWPermission()) {
            hasRWPermission(true)
            return
        }
        XXPermissions.with(context).permission(
            getStoragePermissionGroup()
        ).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                // A partial grant reports false, so callers treat it as no access.
                if (all) {
                    Log.i(TAG, "获取存储权限成功")
                    hasRWPermission(true)
                } else {
                    Log.i(TAG, "未授权存储权限")
                    hasRWPermission(false)
                }
            }

            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                // The caller is told before logging; never reports a permanent refusal.
                onDenied.invoke(permissions, never)
                if (never) {
                    Log.i(TAG, "被永久拒绝授权，请手动授予存储权限,统一处理权限被拒绝")
                } else {
                    Log.i(TAG, "获取存储权限失败，提示用户手动授予权限")
                }
            }
        })
    }

    /**
     * 获取读取媒体数据权限组
     */
    private fun getStoragePermissionGroup(): List<String> {
        // API 33 and up splits storage into per-media read permissions; older versions request
        // external storage read and write.
        return if (systemVersionAboveOnS()) listOf(
            Permission.READ_MEDIA_IMAGES,
            Permission.READ_MEDIA_VIDEO,
            Permission.READ_MEDIA_AUDIO
        ) else listOf(
            Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * 系统版本高于等于Android13，即 ＞＝ Build.VERSION_CODES.TIRAMISU
     */
    private fun systemVersionAboveOnS() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
