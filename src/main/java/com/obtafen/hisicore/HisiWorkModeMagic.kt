package com.obtafen.hisicore

/**
 * The number a Hisi work-mode name stands for (WorkModeVariant.workModeMagic), one per mode
 * whatever its spelling: 1 normal photo, 2 burst, 3 timer photo, 4 time-lapse photo, 8 normal
 * video, 9 slow motion, 10 loop video, 11 video and photo, 20 time-lapse video.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class HisiWorkModeMagic {
    companion object {
        const val NORMAL_PHOTO = 1
        const val BURST_PHOTO = 2
        const val TIMER_PHOTO = 3
        const val TIMELAPSE_PHOTO = 4
        const val NORMAL_VIDEO = 8
        const val SLOW_MOTION = 9
        const val LOOP_VIDEO = 10
        const val VIDEO_AND_PHOTO = 11
        const val TIMELAPSE_VIDEO = 20
    }
}
