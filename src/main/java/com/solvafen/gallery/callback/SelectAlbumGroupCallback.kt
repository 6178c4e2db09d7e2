/*
 * Reports a date group's selection change together with its group position.
 */
package com.solvafen.gallery.callback

interface SelectAlbumGroupCallback {
	fun onSelectAlbumGroupCallback(select: Boolean, dateYmd: Long, groupPosition: Int)
}
