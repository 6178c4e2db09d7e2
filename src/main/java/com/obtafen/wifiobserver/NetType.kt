/*
 * A source-only type annotation whose companion holds string constants naming network states.
 */
package com.obtafen.wifiobserver

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class NetType {
    companion object {
        const val WIFI = "WIFI"
        const val NET = "NET"
        const val NONE = "NONE"
        const val NET_UNKNOWN = "NET_UNKNOWN"
    }
}
