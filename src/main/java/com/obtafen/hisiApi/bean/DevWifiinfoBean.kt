package com.obtafen.hisiApi.bean

/**
 * The camera's own Wi-Fi access point: SSID and key.
 */
class DevWifiinfoBean {
    var wifissid: String? = null
    var wifikey: String? = null

    override fun toString(): String {
        return "wifissid:$wifissid\nwifikey:$wifikey"
    }
}
