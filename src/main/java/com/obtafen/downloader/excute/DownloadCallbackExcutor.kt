/*
 * Listener for a whole download call: a ready event and a start event, repeated progress and speed
 * events, then one of cancel, error, pause, complete or existed.
 */
package com.obtafen.downloader.excute

interface DownloadCallbackExcutor {

    fun onReadyDownload(call: DownloadCallExcutor)
    fun onStartDownload(call: DownloadCallExcutor)
    fun onDownloadingProgress(progress: Int, receiveLength: Long, call: DownloadCallExcutor)
    fun onDownloadingSpeed(remotePath: String, downloadSpeed: String, call: DownloadCallExcutor)
    fun onDownloadCancel(call: DownloadCallExcutor)
    fun onDownloadError(call: DownloadCallExcutor, exception: Exception?)
    fun onDownloadPause(call: DownloadCallExcutor)
    fun onDownloadComplete(call: DownloadCallExcutor)
    fun onDownloadFileExisted(path: String, totalSizeLength: Long, call: DownloadCallExcutor)
    /**
     * Unlike the others, it carries no call, so listeners match it by path.
     */
    fun onCallFileLength(path: String, fileLength: Long)
}
