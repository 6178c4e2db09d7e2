/*
 * Locks or unlocks camera-side media files through DeviceProxy while a loading indicator is shown.
 * lockFile returns at once for local files and otherwise hands off to lockFileJustLoading, which
 * starts the device call on the IO dispatcher. Progress results are posted back to the main thread
 * for blockProcess. The final result, when anything succeeded, goes to
 * CameraAlbumDataManager.updateMediaFileInfo and out as an EventToFileOperation; after a 500 ms
 * pause on the main thread, blockFinish runs and the loading indicator is dismissed.
 */
package com.solvafen.gallery.fileoperation

import android.content.Context
import android.util.Log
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

object Lock {
    /**
     * 锁定和取消锁定文件
     * @param selectMediaList 需要操作的媒体列表
     * @param blockFinish 操作完成后的回调(在主线程)
     */
    fun lockFile(
        scope: CoroutineScope,
        context: Context,
        manager: FragmentManager,
        isLocal: Boolean,
        enable: Boolean,
        selectMediaList: MutableList<MediaInfo>,
        blockProcess: ((MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit)? = null,
        blockFinish: ((MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit)? = null
    ) {
        // Local files get no callbacks at all, so neither blockProcess nor blockFinish runs and no
        // loading indicator appears.
        if (isLocal) {
            //本地文件不做处理
            return
        } else {
            lockFileJustLoading(scope, context, enable, selectMediaList, blockProcess, blockFinish)
        }
    }

    private fun lockFileJustLoading(
        scope: CoroutineScope,
        context: Context,
        enable: Boolean,
        selectMediaList: MutableList<MediaInfo>,
        blockProcess: ((MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit)? = null,
        blockFinish: ((MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit)? = null
    ) {
        // The indicator is shown on the caller's thread before the coroutine starts, and it is
        // dismissed only in the final-result callback below.
        LoadingBuilder.loadingFactory.showLoading(context)
        scope.launch(Dispatchers.IO) {
            // The lock state is passed as a number: enable=true gives 1 and false gives 0, and the
            // same number goes to the data manager and the event.
            val lockNumber = if (enable) 1 else 0
            // The first lambda feeds blockProcess and the second handles the final result; each
            // receives a success list and a failed list.
            DeviceProxy.lockCameraMediaFile(selectMediaList, lockNumber, {success, failed->
                scope.launch(Dispatchers.Main) {
                    // toMutableList passes new lists, so the callback can change them without
                    // touching the lists from the device call.
                    blockProcess?.invoke(success.toMutableList(), failed.toMutableList())
                }
            }, { success, failed ->
                if (success.size > 0) {
                    // Runs only when at least one file succeeded; an all-failed result skips the
                    // data update and the event but still reaches blockFinish.
                    Log.i("Lock", " Lock操作成功")
                    CameraAlbumDataManager.updateMediaFileInfo(success, lockNumber, 1)
                    // The event carries the same lockNumber and a copy of the succeeded files.
                    sendEvent(EventToFileOperation(false, 1, lockNumber, success.toMutableList()))
                }

                scope.launch(Dispatchers.Main) {
                    // The 500 ms pause delays only this main-thread coroutine, holding back the
                    // final callback and the loading dismissal.
                    delay(500)
                    //显示最终的结果
                    blockFinish?.invoke(success.toMutableList(), failed.toMutableList())
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            })
        }
    }
}
