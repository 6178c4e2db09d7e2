/*
 * Stops a recording on the device through DeviceProxy. On success it clears the recording flag,
 * fires onWorking(false) on the main thread, plays the end tone and asks for a camera album
 * refresh.
 */
package com.solvafen.core.base

import com.solvafen.core.VoiceTipPlayer
import com.solvafen.core.event.RequestRefreshCameraAlbumEvent
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.sendEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CompatCameraViewMode.stopRecord(
    mainModekey: Int,
    subModeKey: Int,
    param: Map<String, String>,
    block: (Boolean) -> Unit
) {
    val result = DeviceProxy.stopRecord(mainModekey , subModeKey, param)
    if (result.success) {
        CameraALiveDataManager.setRecording(false)
        withContext(Dispatchers.Main){this@stopRecord.onWorking?.invoke(false)}
        // 播放提示音
        VoiceTipPlayer.playEndRecordVoice(this.context)
        // Sent only on success, carrying the full result with 1.
        sendEvent(RequestRefreshCameraAlbumEvent(result, 1))
    }
    // Only the success flag reaches the caller, and it does so on failure as well.
    block(result.success)
}
