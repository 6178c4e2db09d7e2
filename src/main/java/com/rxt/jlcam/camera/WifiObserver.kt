package com.rxt.jlcam.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner

/**
 * Tells a camera screen when the phone's Wi-Fi goes away (OffLine) and when a Wi-Fi network comes
 * back after that (OnLine). The Wi-Fi present when it starts is not reported. block runs on the
 * main thread. It watches while the context (a screen) lives; a context that is not a
 * LifecycleOwner is not watched.
 */
class WifiObserver(context: Context, private val block: (Int) -> Unit) {

    companion object {
        const val OnLine = 1
        const val OffLine = 0
    }

    private val handler = Handler(Looper.getMainLooper())
    private var lost = false

    init {
        val owner = context as? LifecycleOwner
        if (owner != null) {
            com.obtafen.wifiobserver.WifiObserver(context, owner, object : com.obtafen.wifiobserver.WifiObserver.Event {
                override fun onAvailable() {
                    handler.post {
                        if (lost) {
                            lost = false
                            block(OnLine)
                        }
                    }
                }

                override fun onLost() {
                    handler.post {
                        lost = true
                        block(OffLine)
                    }
                }

                override fun wifiRSSILevelChange(rssiLevel: Int) {
                }
            })
        }
    }
}
