/*
 * Applies a sub-mode within a main work mode on the device and reports the result to the callback.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

/* 设置主工作模式内的子模式 */
suspend fun setMainWorkModeSubMode(
    workModeKey: String,
    subWorkMode: Subworkmode,
    block: (Boolean, ApiResultResponse?) -> Unit
) {
    DeviceProxy.setSubMode(
        workModeKey,
        subWorkMode
    ).apply {
        // Unlike the WiFi calls, the callback still gets the response on failure.
        if (success) {
            block(true, this)
        } else {
            block(false, this)
        }
    }

}
