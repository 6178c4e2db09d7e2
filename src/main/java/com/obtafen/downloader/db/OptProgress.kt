/*
 * Partial-entity holder: Room sets progress on the row keyed by resourcePath.
 */
package com.obtafen.downloader.db

class OptProgress(
    val resourcePath: String,
    val progress: Int
)
