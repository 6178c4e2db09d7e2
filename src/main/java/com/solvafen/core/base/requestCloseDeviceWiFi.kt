/*
 * Asks the device to turn off WiFi and reports the outcome to the callback.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

/* 请求关闭设备WiFi */
suspend fun requestCloseDeviceWiFi(block: (Boolean, ApiResultResponse?) -> Unit) {
    DeviceProxy.closeWiFi().apply {
        // On failure the callback gets null instead of the response.
        if (success)
            block(true, this)
        else block(false, null)
    }
}
