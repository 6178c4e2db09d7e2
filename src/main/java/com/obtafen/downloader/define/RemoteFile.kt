/*
 * Describes one file to download, defaulting its name and local path, then rewriting path with an
 * owner prefix.
 */
package com.obtafen.downloader.define

import com.obtafen.downloader.Logger
import com.obtafen.downloader.excute.DownloaderExecutor

class RemoteFile(
    //远程文件路径
    var path: String,
    //在本地保存的文件名称
    var name: String = "",
    //文件大小
    var size: Long = 0,
    //视频缩略图(图片视频为本身路径)
    var coverUrl: String = "",
    //本地路径
    var localPath: String = "",
    //下载进度
    var progress: Int = 0,
    //下载状态
    var status: Int = 0,
) {

    init {
        if (name.isEmpty()) {
            // Uses the text after the last slash, e.g. "a/b/c.mp4" gives "c.mp4"; with no slash,
            // lastIndexOf is -1, so the whole path is used.
            name = path.substring(path.lastIndexOf("/") + 1)
            Logger.print("默认文件名：$name")
        } else {
            Logger.print("已设置的文件名：$name")
        }
        if (localPath.isEmpty()) {
            // Requires DownloaderExecutor.appContext to be set before any RemoteFile is created.
            localPath = DownloaderExecutor.appContext.cacheDir.path + "/${name}"
            Logger.print("默认存储路径：$localPath")
        } else {
            Logger.print("已设置的存储路径：$localPath")
        }
        // Done last, so name and localPath come from the bare path; afterwards path holds the
        // prefixed form.
        path = DownloaderExecutor.ownerFlag + DOWNLOAD_FILTER + path
    }

    //用于区分是图片还是视频
    var fileType = FILE_TYPE_UNKNOWN

}
