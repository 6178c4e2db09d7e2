/*
 * Request-level reports keyed by path and result code rather than by call: length, request
 * outcome, progress, speed and an existing file.
 */
package com.obtafen.downloader.callback

interface DownloadRequestCallback {
    fun onCallFileLength(path: String, fileLength: Long)
    fun onCallRequestCode(code: Int, exception: Exception?)
    fun onCallDownloadingProgress(progress: Int, receiveLength: Long, path: String)
    fun onCallDownloadSpeed(remotePath: String, downloadSpeed: String)
    fun onCallDownloadFileExisted(code: Int, remotePath: String, totalSizeLength: Long)
}
