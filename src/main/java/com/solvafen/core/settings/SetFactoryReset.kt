package com.solvafen.core.settings

import com.obtafen.deviceproxycenter.proxy.DeviceProxy

suspend fun setFactoryReset(block: (Boolean, Int, String, Exception?) -> Unit) {
  // Takes no mode or item; the result goes straight to block.
  val response = DeviceProxy.reset()
  blockApiResultResponse(response, block)
}
