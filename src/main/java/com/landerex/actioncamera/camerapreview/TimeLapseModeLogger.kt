/*
 * Reads the current time-lapse duration and interval for the given work mode and for the sub mode
 * held in CameraALiveDataManager, then logs both values. It returns nothing and changes no state.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal class TimeLapseModeLogger(
    private val mode: WorkMode,
    private val activity: SimplePreViewLayoutActivity
) {
    /**
     * Declared suspend, so it can only be called from a coroutine.
     */
    suspend fun logTimeLapse() {
        val subWorkMode: Subworkmode? = CameraALiveDataManager.updateSubModeLiveData.value
        // When no sub mode has been published, both lookups get an empty key instead of failing on
        // null.
        val subMode = subWorkMode?.subworkmode_key ?: ""
        val timeLapseDuration = DeviceProxy.getCurrentTimeLapseDuration(
            mode.workmode_key,
            subMode
        )
        val curTimeLapseIntervalTime = DeviceProxy.getCurrentTimeLapseInterval(
            mode.workmode_key,
            subMode
        )
        Log.i(
            activity.TAG,
            "延时摄影TimeLapse Duration=$timeLapseDuration timeLapseIntervalTime:$curTimeLapseIntervalTime"
        )
    }
}
