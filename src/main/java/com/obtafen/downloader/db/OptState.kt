/*
 * Holder for Room's partial update of status, matched by resourcePath.
 */
package com.obtafen.downloader.db

class OptState(
    val resourcePath: String,
    val status: Int
)
