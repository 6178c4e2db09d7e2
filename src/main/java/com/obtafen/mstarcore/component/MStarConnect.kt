/*
 * Connects to the camera by fetching its parameter list and building a DeviceMode from the
 * firmware version and UI mode. An unsuccessful response or any exception yields null. connectTo
 * runs the same work in the caller's coroutine scope and passes the result to the block. Releasing
 * the device runs the base release first and then clears the cached sync data.
 */
package com.obtafen.mstarcore.component

import android.util.Log
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.mstarcore.core.MStarBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MStarConnect: MStarBase(), Connect {

    private val TAG = MStarConnect::class.java.simpleName

    override fun connectTo(scope: CoroutineScope, block: (DeviceMode?) -> Unit) {
        scope.launch {
            block(connect())
        }
    }

    override suspend fun connect(): DeviceMode? {
        try {
            val response = getParameterList()
            if (response.success) {
                // A missing key becomes an empty string instead of null, so a DeviceMode is still
                // built when only some fields are reported.
                val version = response.map["Camera.Menu.FWversion"].orEmpty()
                val uiMode = response.map["Camera.Menu.UIMode"].orEmpty()
                Log.i(TAG, "uiMode:$uiMode,version:$version")
                return DeviceMode(version, uiMode, "", SupportChip.MStart, response.toString())
            } else {
                Log.e(TAG, "mode+version:empty")
            }
        } catch (e: Exception) {
            Log.i(TAG, "Mstar connect Exception:$e")
        }
        return null
    }

    override suspend fun releaseDevice() {
        super.releaseDevice()
        //释放数据
        MStartSyncData.releaseCacheData()
    }
}
