/*
 * Feeds download events from DeviceProxy into an existing list of album items and asks the caller
 * to refresh the matching row. observeDownloadState registers one DownloadStatusCallback bound to
 * the view model's lifecycleOwner. Both callback methods copy fields out of the event, then inside
 * launchIO find the first MediaInfo whose name equals the event's file name, update it in place
 * and post the row refresh through handler. Events whose name matches no item are ignored and
 * produce no refresh.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseAlbumOperationViewModel
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.queryExternalDCIMDirFile

class CameraAlbumViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAlbumOperationViewModel(lifecycleOwner, context) {
    private val TAG = "CameraAlbumViewModel"
    /**
     * dataSource is searched on every event and its items are changed in place, so it should be
     * the same list the adapter shows; notifyDataItemChanged receives an index into that full
     * list.
     */
    fun observeDownloadState(dataSource: List<Any>, notifyDataItemChanged: (Int) -> Unit) {
        Log.i(TAG, "相册Fragment观察下载状态")
        DeviceProxy.observerDownloadEventListener(
            lifecycleOwner,
            object : DownloadStatusCallback {
                override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {
                    val fileName = downloadState.fileName
                    val resourcePath = downloadState.resourcePath
                    val downloadStatus = downloadState.status
                    launchIO {
                        // If the list holds several MediaInfo items with this name, only the first
                        // one is updated.
                        val matchedMedia = dataSource.filterIsInstance<MediaInfo>().firstOrNull {
                            it.name == fileName
                        }
                        matchedMedia?.apply {
                            Log.i(
                                TAG,
                                "监听到下载状态 updateDownloadStatus [Host=${Thread.currentThread().name}] : fileName:$fileName  resourcePath: - $resourcePath  downLoadStatus: $downloadStatus"
                            )
                            // The index comes from the whole list, not the filtered one: for a
                            // list of a header String, media a and media b, an event for b gives
                            // position 2.
                            val position = dataSource.indexOf(this)
                            this.downloadStatus = downloadStatus
                            // On status 5 the item is marked local and its uri is pointed at the
                            // file found in the external DCIM folder named after the app; if that
                            // lookup returns null, the old uri stays.
                            if (downloadStatus == 5) {
                                isLocal = true
                                val appName = AppInfoUtil.getAppName(context)
                                val property = queryExternalDCIMDirFile(context, appName, fileName!!)
                                if (property != null) {
                                    uri = property.uri
                                }
                            }

                            Log.i(TAG, "updateDownloadState downLoadStatus = $downloadStatus")
                            // The refresh is posted through handler instead of being invoked
                            // inside the launchIO block.
                            handler.post {
                                notifyDataItemChanged.invoke(position)
                            }

                        }
                    }
                }

                // Uses the same name matching and status-5 handling as updateDownloadStatus, and
                // also copies progress and speed onto the item before the refresh.
                override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {
                    val name = downloadingSpeedProgress.task.name
                    val downloadStatus = downloadingSpeedProgress.state
                    val downloadProgress = downloadingSpeedProgress.progress
                    val downloadingSpeed = downloadingSpeedProgress.downloadingSpeed
                    val receiveSize = downloadingSpeedProgress.receiveSize
                    val totalSize = downloadingSpeedProgress.totalSize
                    launchIO {
                        val matchedMedia = dataSource.filterIsInstance<MediaInfo>().firstOrNull {
                            it.name == name
                        }
                        matchedMedia?.apply {
                            Log.i(TAG,"监听到文件下载进度--fileName:$name | downloadStatus:$downloadStatus | downloadProgress:$downloadProgress | downloadSpeed:$downloadingSpeed")
                            val position = dataSource.indexOf(this)
                            this.downloadStatus = downloadStatus
                            this.downloadProgress = downloadProgress
                            this.downloadingSpeed = downloadingSpeed
                            if (downloadStatus == 5) {
                                isLocal = true
                                val appName = AppInfoUtil.getAppName(context)
                                val property = queryExternalDCIMDirFile(context, appName, name!!)
                                if (property != null) {
                                    uri = property.uri
                                }

                            }
                            handler.post {
                                notifyDataItemChanged.invoke(position)
                            }
                        }
                    }
                }

            })
    }
}
