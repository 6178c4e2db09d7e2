package m.mifan.acase.core

import java.util.Date

/**
 * A file on the camera's SD card. type: 1 photo, 2 video. source is the address to fetch it from,
 * thumbUrl its thumbnail, size in bytes, duration in seconds (0 for a photo).
 */
class Media(
    val path: String,
    val source: String,
    val thumbUrl: String,
    val type: Int,
    val size: Long,
    val duration: Int,
    val date: Date
)
