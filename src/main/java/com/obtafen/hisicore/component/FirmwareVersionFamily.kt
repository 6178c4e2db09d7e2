/*
 * Firmware version family labels stored as mutable strings on an annotation kept only in source.
 */
package com.obtafen.hisicore.component

/**
 * 固件版本家族
 * */
@Retention(AnnotationRetention.SOURCE)
annotation class FirmwareVersionFamily {
    companion object {
        var v_UNKNOWN = ""
        var v2 = "V2"
        var v3 = "V3"
        var v4 = "V4"
        var v5 = "V5"
    }
}
