package com.obtafen.chipCorefactory.define

/**
 * Category of camera media (MediaInfo.mediaCategory, the type asked of Gallery.getMediaFiles):
 * -1 unknown, 0 image, 1 video, 2 emergency recording.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class MediaCategory {
    companion object {
        const val category_unknown = -1
        const val category_image = 0
        const val category_video = 1
        const val category_emergency = 2
    }
}
