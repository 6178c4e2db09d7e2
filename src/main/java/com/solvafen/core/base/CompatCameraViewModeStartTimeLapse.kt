/*
 * Starts a device time-lapse through DeviceProxy. On success it marks recording as active,
 * switches to the main thread to fire onWorking and start the stream view's timer, then plays a
 * tone for some submodes. The caller's block gets the raw result either way.
 */
package com.solvafen.core.base

import com.solvafen.core.VoiceTipPlayer
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CompatCameraViewMode.startTimeLapse(
    param: Map<String, String>,
    block: (ApiResultResponse) -> Unit
) {
    val result = DeviceProxy.startTimeLapse(param)
    if (result.success) {
        CameraALiveDataManager.setRecording(true)

        // The no-argument private overload is picked here by arity. It touches onWorking and the
        // stream view, so it runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            this@startTimeLapse.startTimeLapse()
        }

        // 播放提示音
        if (CameraALiveDataManager.cur_timeLapse_submode == SupportTimeLapseSubWorkMode.TimeLapse_Standard) {
            VoiceTipPlayer.playRecordStandardVoice(context)
        }
        // Night Lapse plays the same standard voice as Standard, and any other submode plays no
        // tone.
        if (CameraALiveDataManager.cur_timeLapse_submode == SupportTimeLapseSubWorkMode.TimeLapse_subworkmode_Night_Lapse) {
            VoiceTipPlayer.playRecordStandardVoice(context)
        }

    }
    // Called on failure too, so the caller must check result.success itself.
    block(result)
}

private suspend fun CompatCameraViewMode.startTimeLapse() {
    onWorking?.invoke(true)
    this.streamView?.let {
        it.clickStartTimeLapseTimer()
    }
}
