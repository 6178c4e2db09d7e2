/*
 * Events a download request reports while it runs; DownloadCallExcutor forwards them to its
 * DownloadCallbackExcutor and adds itself as the call.
 */
package com.obtafen.downloader.excute

interface DownloadRequestCallbackExcutor {

    fun onCallDownloadingProgress(progress: Int, receiveLength: Long, path: String)
    fun onCallDownloadSpeed(remotePath: String, downloadSpeed: String)
    fun onCallDownloadFileExisted(code: Int, remotePath: String, totalSizeLength: Long)
    fun onCallFileLength(path: String, fileLength: Long)
}
