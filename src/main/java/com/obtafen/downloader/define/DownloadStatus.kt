package com.obtafen.downloader.define

import androidx.annotation.IntDef

/**
 * Status of a download task (DownloadTask.status, DownloadLiveDataManager.DownloadState.status):
 * 1 ready (queued), 2 paused, 3 downloading, 4 error, 5 complete, 6 cancelled / removed.
 */
@IntDef(1, 2, 3, 4, 5, 6)
@Retention(AnnotationRetention.SOURCE)
annotation class DownloadStatus
