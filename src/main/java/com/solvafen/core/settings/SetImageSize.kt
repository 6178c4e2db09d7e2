/*
 * Applies an image size on the device. When the call succeeds, it also copies the chosen value
 * into the live sub-mode data before reporting through block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

suspend fun setImageSize(
  workMode: String,
  subWorkMode: String,
  preferenceItem: PreferenceItem,
  param: PreferenceItem.Param,
  block: (Boolean, Int, String, Exception?) -> Unit
) {
  val response = DeviceProxy.setImageSize(workMode, subWorkMode, preferenceItem, param)
  // Only on success, Image Quality is updated in aliveValueMap, keeping the other values.
  if (response.success) {
    // A fresh map is filled from the current aliveValueMap and then assigned back, so entries
    // other than the one overwritten below are kept.
    val map = mutableMapOf<String, String>()
    val tempAlive: Subworkmode? = CameraALiveDataManager.updateSubModeLiveData.value
    tempAlive?.apply {
      map.putAll(this.aliveValueMap)
      map["Image Quality"] = param.value
      this.aliveValueMap = map
    }
    // The same object is written back to the holder. If no sub-mode was present, it is set to null
    // again.
    CameraALiveDataManager.updateSubModeLiveData.value = tempAlive;
  }
  // Reached on both success and failure, so the caller always gets the response.
  blockApiResultResponse(response, block)
}
