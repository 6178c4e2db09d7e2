/*
 * Fetches the remaining recording time for a work mode and, after a 200 ms pause on the main
 * thread, publishes it to shared LiveData.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/* 获取剩余录像时间 */
suspend fun getRecordingFreeRemainTime(workmodeKey: String) {
    val recordTime = DeviceProxy.getRecordingFreeRemainTime(workmodeKey, "")
    if (recordTime != -1L) {
        // LiveData's value must be set on the main thread, so the update switches dispatchers
        // here.
        withContext(Dispatchers.Main) {
            delay(200L)
            CameraALiveDataManager.spaceRemindRecordTimeLiveDataResponse.value = recordTime
        }
    }
}
