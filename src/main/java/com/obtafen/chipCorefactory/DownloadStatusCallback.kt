/*
 * Lets a listener receive per-file status changes and progress snapshots as
 * DownloadLiveDataManager types.
 */
package com.obtafen.chipCorefactory

interface DownloadStatusCallback {

    fun updateDownloadStatus(downStatus: DownloadLiveDataManager.DownloadState)
    fun updateDownloadingSpeedProgress(downProgress: DownloadLiveDataManager.DownloadingSpeedProgress)
}
