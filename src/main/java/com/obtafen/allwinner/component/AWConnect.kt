/*
 * Connects and releases an AllWV5 device through the protocol client from AllwBase. connect
 * returns a DeviceMode tagged AllWV5 when the client reports success and null otherwise, and
 * connectTo runs it in the caller's scope and passes the result to the callback.
 */
package com.obtafen.allwinner.component

import com.obtafen.allwinner.core.AllwBase
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.model.DeviceMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AWConnect : AllwBase(), Connect {
    override fun connectTo(scope: CoroutineScope,block: (deviceMode: DeviceMode?) -> Unit) {
        scope.launch {
            block(connect())
        }
    }
    override suspend fun connect(): DeviceMode? {
        val client = getProtocol()
        val res = client.connect()
        return if (res)
            DeviceMode(
                "",
                "0",
                SupportChip.AllWV5.toString(),
                SupportChip.AllWV5,
                ""
            )
        else
            null
    }

    override suspend fun releaseDevice() {
        val client = getProtocol()
        client.releaseDevice()
        // The cached sync data is cleared only after the client is released.
        AWSyncData.releaseCacheData()
    }
}
