/*
 * Formats the device's SD card in the view model's scope, and on success clears the cached gallery
 * file lists and posts a success event.
 */
package com.solvafen.core.settings

import androidx.lifecycle.viewModelScope
import com.solvafen.core.event.OnFormatSDCardSuccessEvent
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.sendEvent
import kotlinx.coroutines.launch

infix fun BaseCameraSettingViewModel.formatSDCard(block: (Boolean) -> Unit) {
    viewModelScope.launch {
        val result = DeviceProxy.formatSDCard()
        // 更新缓存数据
        if(result.success){
            CameraGalleryTabDataManager.cleanAllCateFileCache()
            sendEvent(OnFormatSDCardSuccessEvent())
        }
        // This runs on failure too, with false, and only after any cache cleanup and event
        // posting.
        block(result.success)
    }
}
