/*
 * Holder for Room's partial update of receiveSize, matched by resourcePath.
 */
package com.obtafen.downloader.db

class OptReceiveSize(val resourcePath: String, val receiveSize: String) {
}
