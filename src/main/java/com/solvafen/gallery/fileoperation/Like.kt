/*
 * Sets or clears a like mark on camera media through the device proxy while a loading indicator is
 * shown. The public entry point ignores local media and otherwise hands off to a private routine
 * that makes the proxy call on the IO dispatcher. Progress and finish results go to the caller's
 * callbacks on the main dispatcher, after successes are written to the album cache and broadcast
 * as an event.
 */
package com.solvafen.gallery.fileoperation

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.solvafen.gallery.event.EventToFileOperation
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.builder.LoadingBuilder
import com.obtafen.frame.channel.sendEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Like {

    private fun likekFileJustLoading(
        scope: CoroutineScope,
        context: Context,
        enable: Boolean,
        selectMediaList: List<MediaInfo>,
        blockProcess: ((successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit)? = null,
        blockFinish: ((successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit)? = null) {
        // The indicator is dismissed only in the proxy's finish callback, so it stays up until
        // that callback runs.
        LoadingBuilder.getLoadingFactory().showLoading(context)
        scope.launch(Dispatchers.IO) {
            // The proxy, cache update and event all take the flag as an integer: true becomes 1,
            // false becomes 0.
            val edit = if (enable) 1 else 0
            DeviceProxy.likeCameraMediaFile(selectMediaList, edit, { successList: List<MediaInfo>,
                                                                     failedList: List<MediaInfo> ->
                scope.launch(Dispatchers.Main) {
                    // Each progress batch is posted to the main dispatcher without waiting for it.
                    blockProcess?.invoke(successList, failedList)
                }
            },{ successList: List<MediaInfo>, failedList: List<MediaInfo> ->

                if (successList.size > 0) {
                    // Skipped when successList is empty, but blockFinish still runs.
                    CameraAlbumDataManager.updateMediaFileInfo(successList,
                        edit, 2)

                    sendEvent(
                        EventToFileOperation(
                            false,
                            2,action = edit,
                            successList = successList.toMutableList()
                        )
                    )
                }
                scope.launch(Dispatchers.Main) {
                    blockFinish?.invoke(successList, failedList)
                    delay(500)
                    LoadingBuilder.getLoadingFactory().dismissLoading()
                }

            }
            )

        }
    }



    fun likeFile(scope: CoroutineScope,
                 context: Context,
                 manager: FragmentManager,
                 isLocal: Boolean,
                 enable: Boolean,
                 selectMediaList: List<MediaInfo>,
                 blockProcess: ((successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit)? = null,
                 blockFinish: ((successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit)? = null) {

        // For local media nothing is shown and neither callback is invoked.
        if (isLocal) {
            return
        }
        likekFileJustLoading(
            scope,
            context,
            enable,
            selectMediaList,
            blockProcess, blockFinish
        )
    }

}
