/*
 * Holder that writes the formatted fileSize column on the row keyed by resourcePath.
 */
package com.obtafen.downloader.db

class OptSizeFormat(val resourcePath: String, val fileSize: String) {
}
