package com.obtafen.downloader

import android.net.Uri

/**
 * mimeType is an Int code here, not a MIME type string.
 */
data class MediaStoreFileProperty(
    val id: Long,
    val uri: Uri,
    val date: Long,
    val name: String,
    val size: Long,
    val mimeType: Int
)
