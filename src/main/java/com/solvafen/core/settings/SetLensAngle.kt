/*
 * Forwards a lens-angle choice for the given work mode and sub mode to the device proxy, then
 * reports the response through block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

suspend fun setLensAngle(
  workMode: String,
  subWorkMode: String,
  preferenceItem: PreferenceItem,
  param: PreferenceItem.Param,
  block: (Boolean, Int, String, Exception?) -> Unit
) {
  blockApiResultResponse(DeviceProxy.setLensAngle(workMode, subWorkMode, preferenceItem, param), block)
}
