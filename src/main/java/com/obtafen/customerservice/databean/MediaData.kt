package com.obtafen.customerservice.databean

/**
 * A picture or video on the device: path to the file, isVideo for videos, duration in ms (0 for
 * pictures).
 */
data class MediaData(val path: String, val isVideo: Boolean, val duration: Long = 0)
