/*
 * Connects to an access point and hands the outcome to a Boolean callback on the main thread. The
 * Android 10+ path builds a Wi-Fi network request and stores its callback in networkCallback, so
 * the next call can release it before making its own request. Older releases add a
 * WifiConfiguration and enable it synchronously.
 */
package com.android.utilkit

import android.content.Context
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 连接指定WiFi
 */
object WiFiConnectHelper {

    private const val TAG = "WiFiConnectHelper"

    /**
     * The network requested last; a new request replaces it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Connects to a WPA2 access point. From Android 10 on, a WifiNetworkSpecifier request is made
     * (the system asks the user) and the process is bound to the network once it is available;
     * an empty or malformed bssid is not used. Earlier versions add the network and enable it.
     * The result is delivered once, on the main thread.
     */
    fun connectWifiApByNameAndPwd(
        context: Context,
        ssid: String,
        password: String,
        bssid: String?,
        result: (Boolean) -> Unit
    ) {
        val mainHandler = Handler(Looper.getMainLooper())
        // Posting through the main Handler makes result run on the main thread, even when called
        // from a ConnectivityManager callback thread.
        val deliver: (Boolean) -> Unit = { success -> mainHandler.post { result(success) } }
        val appContext = context.applicationContext ?: context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val specifier = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .apply {
                    if (password.isNotEmpty()) setWpa2Passphrase(password)
                    // A malformed bssid makes MacAddress.fromString throw
                    // IllegalArgumentException; it is logged and the request then matches by SSID
                    // alone.
                    if (!bssid.isNullOrEmpty()) {
                        try {
                            setBssid(MacAddress.fromString(bssid))
                        } catch (e: IllegalArgumentException) {
                            Log.w(TAG, "ignored malformed bssid $bssid")
                        }
                    }
                }
                .build()
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build()
            val connectivityManager =
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Unregistering the previous callback releases the earlier request;
            // IllegalArgumentException is thrown when it was already unregistered, and is ignored.
            networkCallback?.let {
                try {
                    connectivityManager.unregisterNetworkCallback(it)
                } catch (e: IllegalArgumentException) {
                    // already released
                }
            }
            val callback = object : ConnectivityManager.NetworkCallback() {
                // onAvailable can run more than once for one request, so this flag keeps result to
                // a single call, while rebinding still happens each time.
                private var delivered = false

                override fun onAvailable(network: Network) {
                    // Routes this process's traffic over the requested network, even though it may
                    // lack internet access.
                    connectivityManager.bindProcessToNetwork(network)
                    if (!delivered) {
                        delivered = true
                        deliver(true)
                    }
                }

                override fun onUnavailable() {
                    if (!delivered) {
                        delivered = true
                        deliver(false)
                    }
                }
            }
            // Stored before requestNetwork so a later call always finds and releases this request.
            networkCallback = callback
            connectivityManager.requestNetwork(request, callback)
        } else {
            val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            val config = WifiConfiguration().apply {
                // WifiConfiguration expects the SSID and passphrase inside double quotes, e.g.
                // MyNet becomes "MyNet" with the quotes included.
                SSID = "\"" + ssid + "\""
                if (password.isEmpty()) {
                    // An empty password configures an open network with no key management.
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                } else {
                    preSharedKey = "\"" + password + "\""
                }
                if (!bssid.isNullOrEmpty()) BSSID = bssid
            }
            @Suppress("DEPRECATION")
            val netId = wifiManager.addNetwork(config)
            @Suppress("DEPRECATION")
            val enabled = netId != -1 && wifiManager.enableNetwork(netId, true)
            deliver(enabled)
        }
    }
}
