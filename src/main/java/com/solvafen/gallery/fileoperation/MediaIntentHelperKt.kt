@file:JvmName("MediaIntentHelperKt")

package com.solvafen.gallery.fileoperation

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.ShareCompat
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo

fun shareMediaFile(fromActivity: Activity, shareFile: MediaInfo) {
    // 2: 视频, 1: 图片
    if (shareFile.type == MediaType.media_type_video) {
        MediaIntentHelper.shareVideo(fromActivity, shareFile.source)
    } else if (shareFile.type == MediaType.media_type_photo) {
        MediaIntentHelper.shareImage(fromActivity, shareFile.source)
    }
}

fun shareMultiMediaFileAnyType(fromActivity: Activity, shareFiles: MutableList<MediaInfo>) {
    // 跳转到分享界面
    val builder: ShareCompat.IntentBuilder = ShareCompat.IntentBuilder.from(fromActivity).setType("*/*")
    //判断如果是本地的就好办了
    for (item in shareFiles) {
        if (item.isLocal) {
            // Below API 29 the Uri is looked up through MediaIntentHelper from the path DCIM/<app
            // name>/<item name>; from API 29 the item's own uri is used.
            val uri: Uri? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                val parentName = AppInfoUtil.getAppName(fromActivity.applicationContext)
                val name = item.name
                val filePath = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath}" +
                        "/${parentName}/${name}"
                MediaIntentHelper.getUri(fromActivity, filePath)
            }else{
                item.uri
            }
            // Items whose Uri cannot be resolved are left out of the share.
            if (uri != null)
                builder.addStream(uri)
        } else {
            Log.i("Share", "待分享文件不是本地文件")
        }
    }
    // The chooser is started even when no stream was added.
    fromActivity.startActivity(builder.createChooserIntent())
}
