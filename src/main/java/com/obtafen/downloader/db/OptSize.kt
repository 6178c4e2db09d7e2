/*
 * Holder for Room's partial update of the numeric size column, matched by resourcePath.
 */
package com.obtafen.downloader.db

class OptSize(val resourcePath:String, val size: Long) {
}
