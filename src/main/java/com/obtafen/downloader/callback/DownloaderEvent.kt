/*
 * Callbacks for a download task's lifecycle: ready, start, progress, speed, pause, cancel,
 * completion and error. Only onDownloadingProgress has a default empty body, so implementers must
 * override every other method.
 */
package com.obtafen.downloader.callback

import com.obtafen.downloader.db.DownloadTask

interface DownloaderEvent {
	fun onDownloadComplete(task: DownloadTask)
	fun onDownloadError(task: DownloadTask, exception: Exception?)
	fun onDownloadingProgress(task: DownloadTask, progress: Int, receiveLength: Long, path:String) { }
	fun onDownloadingSpeedProgress(
		task: DownloadTask,
		progress: Int,
		receiveSize: String,
		totalSize: String,
		path:String,
        downloadingSpeed: String
	)
	fun onReadyDownload(task: DownloadTask)
	fun onDownloadCancel(task: DownloadTask)
	fun onDownloadPause(task: DownloadTask)
	fun onStartDownload(task: DownloadTask)
}
