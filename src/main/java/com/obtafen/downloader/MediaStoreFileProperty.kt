package com.obtafen.downloader

import android.net.Uri

/**
 * mediaType is the MediaStore MEDIA_TYPE code (image 1, video 3).
 */
data class MediaStoreFileProperty(
    val id: Long,
    val uri: Uri,
    val date: Long,
    val name: String,
    val size: Long,
    val mediaType: Int
)
