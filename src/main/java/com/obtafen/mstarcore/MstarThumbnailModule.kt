/*
 * Wraps a thumbnail URL as a Glide model whose identity is the URL text. An empty URL never equals
 * anything, even itself, and hashes to zero.
 */
package com.obtafen.mstarcore

internal class MstarThumbnailModule(val url: String) {

    override fun toString(): String {
        return url
    }

    override fun equals(other: Any?): Boolean {
        if (url.isEmpty()) {
            return false
        }
        return url == (other as? MstarThumbnailModule)?.url
    }

    override fun hashCode(): Int {
        if (url.isEmpty()) {
            return 0
        }
        return this.toString().hashCode()
    }
}
