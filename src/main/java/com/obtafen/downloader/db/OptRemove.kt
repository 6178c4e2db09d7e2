/*
 * Holds only the primary key, so Room deletes the row with this resourcePath.
 */
package com.obtafen.downloader.db

class OptRemove(
    val resourcePath: String
)
