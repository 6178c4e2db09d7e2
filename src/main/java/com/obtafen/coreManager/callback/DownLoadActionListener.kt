/*
 * Callback for pause, resume and delete actions on a download, each given the download's id, its
 * model and its list position.
 */
package com.obtafen.coreManager.callback

import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManagerModel

interface DownLoadActionListener {

    fun pauseDownload(downloadID: Int, downloadModel: DownloadTasksManagerModel, position: Int)

    fun resumeDownload(downloadID: Int, downloadModel: DownloadTasksManagerModel, position: Int)

    fun deleteDownload(downloadID: Int, downloadModel: DownloadTasksManagerModel, position: Int)
}
