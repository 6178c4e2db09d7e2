/*
 * Runs a device capture for the given mode keys and reports success to the caller. After a
 * successful capture, it checks the current photo submode and then fires the timer or burst
 * callback, plays a voice tip and asks the album to refresh. Nothing after the first callback runs
 * on failure. A submode that matches none of the three checks gets no album refresh.
 */
package com.solvafen.core.base

import android.util.Log
import com.solvafen.core.VoiceTipPlayer
import com.solvafen.core.event.RequestRefreshCameraAlbumEvent
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.sendEvent

/**
 * 拍照
 */
internal suspend fun CompatCameraViewMode.takePhoto(
    mainModekey: Int,
    subModeKey: Int,
    paramMap: Map<String, String>,
    block: (Boolean) -> Unit
) {
    val captureResult = DeviceProxy.capture(mainModekey, subModeKey, paramMap)//拍照
    Log.i("takePhoto", "result: " + captureResult)
    // The caller receives the result before any follow-up work, including when the capture failed.
    block(captureResult.success)

    if (!captureResult.success){
        return
    }

    if (CameraALiveDataManager.cur_photo_submode == SupportPhotoSubWorkMode.photo_subworkmode_timer) {
        //AllWV5直接使用当前延时值
        if (ChipManager.getInstance().supportChip == SupportChip.AllWV5) {
            // On this chip the delay is read with the main mode key as passed in. It goes straight
            // to the timer callback as an Int, without matching it against a timer option.
            val curTime = DeviceProxy.getCurrentCaptureDelay(
                mainModekey.toString(),
                subModeKey.toString()
            )
            onTimerTakePhoto?.invoke(curTime.toInt())
            //刷新相册
            sendEvent(RequestRefreshCameraAlbumEvent(captureResult, 1))
            return
        }

        //延时拍照
        val timerParams = DeviceProxy.getCaptureTimerParams()
        // The sync data keeps each mode's values under the mode's name (the Hisi chip reads
        // "<mode>@_@Self-Timer"), not under the main-mode magic number the shutter passes.
        val curDelay = DeviceProxy.getCurrentCaptureDelay(
            DeviceProxy.getAliveMainWorkmodeValue(),
            subModeKey.toString()
        )
        // The callback receives the valueId of the option whose value equals the current delay. If
        // no option matches, neither the callback nor the album refresh happens.
        timerParams.firstOrNull {
            it.value == curDelay
        }?.apply {
            //发拍照回调
            onTimerTakePhoto?.invoke(this.valueId)

            //刷新相册
            sendEvent(RequestRefreshCameraAlbumEvent(captureResult, 1))
        }
    }

    if (CameraALiveDataManager.cur_photo_submode == SupportPhotoSubWorkMode.photo_subworkmode_burst) { //连拍
        val burstParams = DeviceProxy.getSupportedBurstNumberParams()
        val curBurstNumber = DeviceProxy.getCurrentBurstNumber(
            DeviceProxy.getAliveMainWorkmodeValue(),
            subModeKey.toString()
        )
        // This is the same lookup as the timer case. The matched valueId is also the count passed
        // to the album refresh, where the other cases pass 1.
        burstParams.firstOrNull {
            it.value == curBurstNumber
        }?.apply {
            //发拍照回调
            onBurstTakePhoto?.invoke(this.valueId)

            VoiceTipPlayer.playPhotoBurstVoice(context, this.valueId)
            //刷新相册
            sendEvent(RequestRefreshCameraAlbumEvent(captureResult, this.valueId))
        }
    }
    if (CameraALiveDataManager.cur_photo_submode == SupportPhotoSubWorkMode.photo_subworkmode_standard) { //普通拍照
        VoiceTipPlayer.playPhotoStandardVoice(context)
        //刷新相册
        sendEvent(RequestRefreshCameraAlbumEvent(captureResult, 1))
    }
}
