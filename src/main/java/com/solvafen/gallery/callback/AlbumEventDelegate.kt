/*
 * Internal listener contract for album edit-mode, selection, loading and rendering events.
 */
package com.solvafen.gallery.callback

import com.solvafen.gallery.view.AlbumItemView
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo

internal interface AlbumEventDelegate {

	fun onEditMode(isEditMode: Boolean)

	fun onItemSelectUpdate(view: AlbumItemView, item: MediaInfo, position: Int, selected: Boolean)

	fun onLoadingAlbum()

	/**
	 * mediaList is typed as List<Any>, so implementers must check each element's type before use.
	 */
	fun onRenderAlbumData(@MediaCategory cate: Int, mediaList: List<Any>, isPaged: Boolean)

	fun onClearGroupSelect(dateYMD: Long)
}
