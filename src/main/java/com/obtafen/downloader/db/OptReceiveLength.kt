/*
 * Holder for Room's partial update of receiveLength, matched by resourcePath.
 */
package com.obtafen.downloader.db

class OptReceiveLength(val resourcePath: String, val receiveLength: Long) {
}
