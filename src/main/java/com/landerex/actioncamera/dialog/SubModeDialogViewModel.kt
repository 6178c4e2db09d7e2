/*
 * Switches the camera's sub mode for the dialog rows. On an IO coroutine in the inherited scope it
 * reads the current main work mode from DeviceProxy. It then passes that mode and the chosen
 * Subworkmode to setMainWorkModeSubMode, and relays the outcome to the caller's block.
 */
package com.landerex.actioncamera.dialog

import android.content.Context
import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.base.CompatCameraViewMode
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubModeDialogViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : CompatCameraViewMode(lifecycleOwner, context) {

    /**
     * 设置子模式
     * @param position Int
     * @param subWorkMode Subworkmode
     * @param block Function2<Boolean, Map<String, String>, Unit>
     */
    fun setLiveActionCameraSubMode(
        position: Int,
        subWorkMode: Subworkmode,
        block: (Boolean, Map<String, String>) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            //获取当前正在使用的主模式
            val aliveMainWorkmodeValue = DeviceProxy.getAliveMainWorkmodeValue()
            //子模式key
            val submodeKey = subWorkMode.subworkmode_key
            // block receives the success flag together with the sub mode's own aliveValueMap, not
            // the result returned by the camera call.
            setMainWorkModeSubMode(aliveMainWorkmodeValue, subWorkMode) { success, result ->
                block.invoke(success, subWorkMode.aliveValueMap)
            }
        }
    }

}
