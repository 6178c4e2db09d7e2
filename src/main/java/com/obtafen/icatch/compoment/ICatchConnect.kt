/*
 * Connects to an iCatch camera and reports it as a DeviceMode, or as null on failure. connectTo
 * runs the suspending connect on the caller's scope and passes the result to a callback. The
 * camera connect must succeed before the multi-parameter request task runs, and either failure
 * releases the device. Firmware version and a cleaned product name are read last.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.core.RequestCameraMultiParamsTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ICatchConnect : Connect {
    override fun connectTo(scope: CoroutineScope, block: (DeviceMode?) -> Unit) {
        scope.launch {
            // The callback receives null whenever connecting fails.
            block(connect())
        }
    }

    override suspend fun connect(): DeviceMode? {
        logTime("connect()---start 开始连接")
        //1.iCatch的API接口前置条件是必须要connect()连接camera
        val isConnect = ICatchCore.connect()
        if (!isConnect) {
            releaseDevice()
            return null
        }
        //2.iCatch的API接口必须要调用sdk
        val isTaskOk = RequestCameraMultiParamsTask.startICatchDataRequestTask({}, {}, {}, {}, {}, {}, {}, {}, {}, {}) { }
        if (!isTaskOk) {
            releaseDevice()
            return null
        }
        val firmwareResult = ICatchSetting.getFirmwareVersion()
        var productName = ICatchSetting.getProductName()
        if (productName.isNotEmpty()) {
            // A name containing V37 becomes A87, so the prefix removals below leave it unchanged;
            // "Victure/X1" would become "X1".
            if (productName.contains("V37")){
                productName="A87"
            }
            if (productName.contains("Crosstour/")) productName = productName.replace("Crosstour/", "")
            if (productName.contains("Victure/")) productName = productName.replace("Victure/", "")
            if (productName.contains("VICTURE/")) productName = productName.replace("VICTURE/", "")
        }
        logTime("connect()---end 连接成功")
        // Only firmware data, product name and chip type are filled; the other fields stay empty
        // strings.
        return DeviceMode(firmwareResult.data, "", productName, SupportChip.ICatch, "")
    }

    override suspend fun releaseDevice() {
        ICatchCore.releaseDevice()
    }


}
