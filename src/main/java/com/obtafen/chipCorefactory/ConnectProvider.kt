/*
 * Keeps the current Wi-Fi connection details in shared mutable fields, which release resets.
 */
package com.obtafen.chipCorefactory

import android.net.wifi.WifiInfo

object ConnectProvider {
    var wifiInfo: WifiInfo? = null
    var ipString: String = ""
    var wifiName: String = ""
    var passwd: String? = null

    /**
     * The JvmName keeps this function's JVM name from clashing with the generated getter for
     * ipString.
     */
    @JvmName("readIpString")
    fun getIpString(): String = ipString

    fun release() {
        ipString = ""
        wifiInfo = null
        wifiName = ""
        passwd = ""
    }
}
