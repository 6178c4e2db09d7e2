package com.obtafen.hisicore.component

/**
 * 固件版本家族
 * */
@Retention(AnnotationRetention.SOURCE)
annotation class FirmwareVersionFamily {
    /**
     * With SOURCE retention the annotation is dropped at compile time; only these companion
     * strings exist at runtime.
     */
    companion object {
        var V_UNKNOWN = ""
        var V2 = "V2"
        var V3 = "V3"
        var V4 = "V4"
        var V5 = "V5"
    }
}
