/*
 * Works out the directories used for saved media. When external storage is mounted it prefers a
 * folder named after the app on shared storage. Otherwise it falls back to the app-specific
 * external files directory.
 */
package com.solvafen.gallery

import android.content.Context
import android.os.Environment
import android.util.Log
import com.android.utilkit.AppInfoUtil
import java.io.File

object GlobalFileOperation {

    /**
     * When storage is mounted, returns the path of storage/AppName with the trailing separator
     * dropped by File.path. Otherwise it creates an Album subfolder but returns the parent files
     * directory path. A null directory in either branch ends in RuntimeException.
     */
    fun createDownloadAlbumPath(context: Context): String {
        //判断 SD 卡是否存在
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            //获取外部存储目录
            Environment.getExternalStorageDirectory()?.let { sdCard ->
                val fileAll =
                    sdCard.path + File.separator + AppInfoUtil.getAppName(context) + File.separator
                File(fileAll).apply {
                    if (!exists()) mkdirs()
                }.path
            }

        } else {
            //获取应用外部私有目录
            Log.i("PATH", "未插入SD卡")
            context.getExternalFilesDir(null)?.let { file ->
                val path = file.path + File.separator + "Album" + File.separator
                File(path).apply {
                    if (!exists()) mkdirs()
                }
                file.path
            }
        } ?: throw RuntimeException("PATH ERROR !")
    }


    /**
     * Only logs the Pictures directory under the app's external files folder. It returns nothing
     * and creates no folders.
     */
    fun getDownloadFileDir(context: Context) {

        //getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/ 目录，一般放一些长时间保存的数据
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.run {
            val absolutePath = this.absolutePath
            val path = this.path
            Log.i("PATH", "图片下载路径 --> absolutePath:$absolutePath , path:$path")
        }

        //判断 SD 卡是否存在（结果未使用）
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

}
