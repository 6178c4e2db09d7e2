package com.obtafen.actioncamera.compat.ui.camera.control

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.obtafen.wifiobserver.WifiObserver

/**
 * Reports the Wi-Fi signal level (0..4, the drawable level of the Wi-Fi icon) on the main thread
 * each time it changes, while the context (a screen that is a LifecycleOwner) lives.
 */
internal class WifiStateObserver(context: Context, private val block: (Int) -> Unit) {

    private val handler = Handler(Looper.getMainLooper())

    init {
        val owner = context as? LifecycleOwner
        if (owner != null) {
            WifiObserver(context, owner, object : WifiObserver.Event {
                override fun onAvailable() {
                }

                override fun onLost() {
                    handler.post { block(0) }
                }

                override fun wifiRSSILevelChange(rssiLevel: Int) {
                    handler.post { block(rssiLevel) }
                }
            })
        }
    }
}
