package com.obtafen.frame

import android.net.Network

/**
 * One event of NetworkLiveData: a WiFi state of WiFiAction (-1 for a network event), or a network
 * connect event with the network it is about.
 */
data class NetWorkLiveDataValue(
    val wifiState: Int,
    val netConnectAction: NetConnectAction? = null,
    val network: Network? = null
)

/**
 * The ConnectivityManager.NetworkCallback events NetworkLiveData reports.
 */
enum class NetConnectAction {
    onLosing, onLost, onAvailable, onUnavailable
}
