/*
 * Stops a device time-lapse through DeviceProxy. On success it clears the recording flag, fires
 * onWorking(false) on the main thread and plays the end tone, but sends no album refresh event.
 */
package com.solvafen.core.base

import com.solvafen.core.VoiceTipPlayer
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CompatCameraViewMode.stopTimeLapse(
    param: Map<String, String>,
    block: (ApiResultResponse) -> Unit
) {
    val result = DeviceProxy.stopTimeLapse(param)
    if (result.success) {
        CameraALiveDataManager.setRecording(false)
        withContext(Dispatchers.Main){this@stopTimeLapse.onWorking?.invoke(false)}
        // 播放提示音
        VoiceTipPlayer.playEndRecordVoice(this.context)
    }
    // Always invoked with the full result, even when the stop failed.
    block(result)
}
