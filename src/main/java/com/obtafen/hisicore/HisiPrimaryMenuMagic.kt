package com.obtafen.hisicore

/**
 * The number a Hisi primary (settings) menu name stands for (PrimaryMenuVariant.primaryMenuMagic),
 * one per setting whatever the camera calls it.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class HisiPrimaryMenuMagic {
    companion object {
        const val RESOLUTION = 1
        const val BURST_NUMBER = 2
        const val ISO = 3
        const val AWB = 4
        const val SCENE = 5
        const val EV = 6
        const val LENS_ANGLE = 7
        const val DATE_STAMP = 8
        const val SELF_TIMER = 9
        const val WDR = 10
        const val HDR = 11
        const val DISTORTION_CORRECTION = 12
        const val METERING_MODE = 13
        const val ENCODE_MODE = 14
        const val RECORD_MUTE = 15
        const val LOOPING_TIME = 16
        const val TIMELAPSE_INTERVAL = 17
        const val ANTI_SHAKE = 18
        const val VIDEO_SEGMENTATION = 21
    }
}
