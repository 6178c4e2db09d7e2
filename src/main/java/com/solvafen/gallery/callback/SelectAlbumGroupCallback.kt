package com.solvafen.gallery.callback

internal interface SelectAlbumGroupCallback {
	/**
	 * select is the new state for the whole group keyed by dateYmd at groupPosition.
	 */
	fun onSelectAlbumGroupCallback(select: Boolean, dateYmd: Long, groupPosition: Int)
}
