package com.obtafen.downloader

import android.net.Uri

/**
 * Data for a media item e.g. an image or a video.
 */
data class MediaItem(
    val id: Long,
    val path: String?,
    val uri: Uri,
    val name: String,
    val length: Long,
    val date: Long,
    val isVideo: Boolean,
    val videoDuration: Long
)
