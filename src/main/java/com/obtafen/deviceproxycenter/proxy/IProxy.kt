/*
 * Combines the Connect, SyncData, Preview, Gallery and Setting contracts into one proxy type,
 * which also holds the supported chip and a chip factory and binds device system events to a
 * lifecycle owner.
 */
package com.obtafen.deviceproxycenter.proxy

import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.callback.DeviceSystemEventMonitor
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.factory.ChipFactory

interface IProxy : Connect, SyncData, Preview, Gallery, Setting {
    var support: SupportChip?

    fun bindSDKEvent(lifecycleOwner: LifecycleOwner, deviceSystemEventMonitor: DeviceSystemEventMonitor)

    var chipFactory: ChipFactory<*>?
}
