/*
 * Fetches the remaining photo capacity for a work mode and publishes it to shared LiveData.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun getFreeSpaceInImages(workmodeKey: String) {
    val photoNumbers = DeviceProxy.getFreeSpaceInImages(workmodeKey, "")
    // A -1 result posts nothing, so the previous value stays in place.
    if (photoNumbers != -1L) {
        withContext(Dispatchers.Main) {
            delay(200L)
            CameraALiveDataManager.spaceRemindPhotoNumbersLiveDataResponse.value =
                photoNumbers
        }
    }
}
