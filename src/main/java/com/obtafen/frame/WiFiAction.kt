package com.obtafen.frame

import android.net.wifi.WifiManager

class WiFiAction {
    /**
     * Mirrors WifiManager's state constants so callers can compare WiFi states without importing
     * WifiManager.
     */
    companion object
{
    /**
     * WiFi is disabling.
     */
    val WIFI_STATE_DISABLING = WifiManager.WIFI_STATE_DISABLING
    /**
     * WiFi is in the disabled state.
     */
    val WIFI_STATE_DISABLED = WifiManager.WIFI_STATE_DISABLED
    /**
     * WiFi is enabling.
     */
    val WIFI_STATE_ENABLING = WifiManager.WIFI_STATE_ENABLING
    /**
     * WiFi is enabled.
     */
    val WIFI_STATE_ENABLED = WifiManager.WIFI_STATE_ENABLED
    /**
     * WiFi's working status is unknown.
     */
    val WIFI_STATE_UNKNOWN = WifiManager.WIFI_STATE_UNKNOWN
}
}
