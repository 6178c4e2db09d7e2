/*
 * Registers a Wi-Fi-only network callback with ConnectivityManager when built, and unregisters it
 * when lifecycleOwner reaches ON_DESTROY. The callback passes availability and loss straight to
 * event. Each capabilities change is turned into a signal level, which is reported only when it
 * differs from lastLevel. A loss resets lastLevel to -1, so the first level after a reconnect is
 * reported again even if it matches the one before the loss.
 */
package com.obtafen.wifiobserver

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Watches Wi-Fi networks from construction until lifecycleOwner is destroyed: a Wi-Fi network
 * becoming available or lost, and its signal level changing. Callbacks come on the system's
 * network thread, not the main thread.
 */
class WifiObserver(context: Context, lifecycleOwner: LifecycleOwner, private val event: Event) {

    interface Event {
        fun onAvailable()
        fun onLost()

        /**
         * Signal level 0..4 from Android 11 (the platform's scale), 0..3 before.
         */
        fun wifiRSSILevelChange(rssiLevel: Int)
    }

    /**
     * System services are fetched from the application context rather than from the passed
     * context, which is often a screen.
     */
    private val appContext = context.applicationContext
    private val connectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * -1 means nothing has been reported yet. A computed level is 0 or more, so the first change
     * after construction or after a loss always gets through.
     */
    private var lastLevel = -1

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Log.i(TAG, "onAvailable")
            event.onAvailable()
        }

        override fun onLost(network: Network) {
            Log.i(TAG, "onLost")
            lastLevel = -1
            event.onLost()
        }

        // For example, levels 2, 2, 3 arriving in turn reach event as 2 and then 3.
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            val level = signalLevel(networkCapabilities)
            // Only changes are reported.
            if (level != lastLevel) {
                lastLevel = level
                event.wifiRSSILevelChange(level)
            }
        }
    }

    init {
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        // A Wi-Fi network that is already connected at registration is also announced through
        // onAvailable.
        connectivityManager.registerNetworkCallback(request, networkCallback)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself so later lifecycle events do not reach it. The
                    // catch covers a callback the platform no longer has registered, which it
                    // reports with IllegalArgumentException.
                    source.lifecycle.removeObserver(this)
                    try {
                        connectivityManager.unregisterNetworkCallback(networkCallback)
                    } catch (e: IllegalArgumentException) {
                        // already unregistered
                    }
                }
            }
        })
    }

    @SuppressLint("NewApi")
    @Suppress("DEPRECATION")
    private fun signalLevel(capabilities: NetworkCapabilities): Int {
        val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // From Android 11 the WifiManager instance scales the strength carried by the
        // capabilities. Before that, the level comes from the current connection's RSSI on a
        // 4-step scale (0..3), and the capabilities are not used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            wifiManager.calculateSignalLevel(capabilities.signalStrength)
        } else {
            WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi, 4)
        }
    }

    private companion object {
        const val TAG = "WifiObserver"
    }
}
