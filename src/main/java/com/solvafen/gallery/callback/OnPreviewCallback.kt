/*
 * Callback asking a listener to play the video at a list position.
 */
package com.solvafen.gallery.callback

import com.obtafen.chipCorefactory.model.MediaInfo

interface OnPreviewCallback {
	fun onPlayVideo(position: Int, mediaInfo: MediaInfo)
}
