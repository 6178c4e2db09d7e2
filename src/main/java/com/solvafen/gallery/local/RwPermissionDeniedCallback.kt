/*
 * Handles a refused storage permission request. A permanent refusal opens the permission screen
 * for those permissions, and any other refusal is only logged.
 */
package com.solvafen.gallery.local

import android.util.Log
import com.hjq.permissions.XXPermissions

class RwPermissionDeniedCallback(private val fragment: LocalAlbumGroupFragment): (MutableList<String>, Boolean) -> Unit {

    override fun invoke(permissions: MutableList<String>, onceNeverAskAgain: Boolean) {
        if (onceNeverAskAgain) {
            Log.i(fragment.TAG, "被永久拒绝授权，请手动授予存储权限")
            // Nothing opens when the fragment has no attached context.
            fragment.context?.let { XXPermissions.startPermissionActivity(it, permissions) }
        } else {
            Log.i(fragment.TAG, "获取存储权限失败")
        }
    }
}
