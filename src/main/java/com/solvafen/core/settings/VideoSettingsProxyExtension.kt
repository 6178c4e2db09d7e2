/*
 * Sends a resolution change to the device through DeviceProxy in a coroutine on the view model's
 * scope. On success it merges "Resolution" with param.value into the current sub-mode live data
 * map. Whether the call succeeds or fails, the response goes to blockApiResultResponse together
 * with block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.mvvm.ScopeViewModel
import kotlinx.coroutines.launch

fun ScopeViewModel.setResolutionProxy(
    workMode: String = "",
    subWorkMode: String = "",
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (Boolean, Int, String, Exception?) -> Unit
) {
    scope.launch {
        val response = DeviceProxy.setResolution(workMode, subWorkMode, preferenceItem, param)
        if (response.success) {
            val aliveValues = mutableMapOf<String, String>()
            aliveValues["Resolution"] = param.value
            // If the live data holds no value, the map is not updated.
            CameraALiveDataManager.updateSubModeLiveData.value?.run {
                // Map plus builds a new map in which the new entry overwrites any earlier
                // Resolution value.
                this.aliveValueMap = this.aliveValueMap + aliveValues
                // Assigning the same object back to value is what makes LiveData notify its
                // observers.
                CameraALiveDataManager.updateSubModeLiveData.value = this
            }
        }

        blockApiResultResponse(response, block)
    }
}
