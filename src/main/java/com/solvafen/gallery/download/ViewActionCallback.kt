/*
 * Receives a row's action and retry clicks along with its view, task and current position.
 */
package com.solvafen.gallery.download

import com.solvafen.gallery.view.DownloadItemView
import com.obtafen.downloader.db.DownloadTask

interface ViewActionCallback {
    fun buttonOnClick(itemView: DownloadItemView, downloadTask: DownloadTask, position: Int)
    fun retryDownload(itemView: DownloadItemView, downloadTask: DownloadTask, position: Int)
}
