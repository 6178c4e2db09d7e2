/*
 * Starts a recording on the device. Only if the device reports success does it mark recording
 * active, tell the view it is working on the main thread and play a voice tip. On both paths,
 * block receives the device response exactly once.
 */
package com.solvafen.core.base

import android.util.Log

import com.solvafen.core.VoiceTipPlayer
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun startRecordAndNotify(
    mainModekey: Int,
    subModeKey: Int,
    paramMap: Map<String, String>,
    mode: CompatCameraViewMode,
    block: (ApiResultResponse) -> Unit
) {
    val apiResultResponse: ApiResultResponse =
        DeviceProxy.startRecord(mainModekey, subModeKey, paramMap)

    val result = apiResultResponse.data
    val success = apiResultResponse.success
    Log.i("startRecord","result: $result")
    // On failure, the recording flag and onWorking are left untouched, and the callback gets the
    // failed response.
    if(!success){
        block(apiResultResponse)
        return
    }

    CameraALiveDataManager.setRecording(true)
    withContext(Dispatchers.Main) {
        mode.onWorking?.invoke(true)
    }

    // The voice choice reads the submode held in CameraALiveDataManager, not subModeKey. Standard,
    // fast motion, slow motion and loop each play the standard tip, and any other submode plays
    // none.
    if (CameraALiveDataManager.cur_record_submode == SupportRecordSubWorkMode.record_subworkmode_standard || CameraALiveDataManager.cur_record_submode == SupportRecordSubWorkMode.record_subworkmode_fast_motion) {
        VoiceTipPlayer.playRecordStandardVoice(mode.context)
    }
    if (CameraALiveDataManager.cur_record_submode == SupportRecordSubWorkMode.record_subworkmode_slow_motion) {
        VoiceTipPlayer.playRecordStandardVoice(mode.context)
    }
    if (CameraALiveDataManager.cur_record_submode == SupportRecordSubWorkMode.record_subworkmode_loop) {
        VoiceTipPlayer.playRecordStandardVoice(mode.context)
    }
    block(apiResultResponse)
}
