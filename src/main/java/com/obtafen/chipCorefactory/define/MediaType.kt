package com.obtafen.chipCorefactory.define

/**
 * Kind of a media file (MediaInfo.type, the gallery's view types): 1 photo, 2 video.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class MediaType {
    companion object {
        const val media_type_photo = 1
        const val media_type_video = 2
    }
}
