/*
 * Holds the integer codes for photo submodes as mutable vars, so any assignment changes the code
 * for every reader.
 */
package com.obtafen.chipCorefactory.define

@Retention(AnnotationRetention.RUNTIME)
annotation class SupportPhotoSubWorkMode {
    companion object {
        var photo_subworkmode_standard: Int = 88
        var photo_subworkmode_burst: Int = 89
        var photo_subworkmode_timer: Int = 90
        var photo_subworkmode_night: Int = 91
        var photo_subworkmode_option: Int = 92
    }
}
