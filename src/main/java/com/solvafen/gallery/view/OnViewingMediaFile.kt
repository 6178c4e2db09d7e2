/*
 * Callback that receives the media item now shown and its list index.
 */
package com.solvafen.gallery.view

import com.obtafen.chipCorefactory.model.MediaInfo

interface OnViewingMediaFile {
    fun previewingMediaFile(viewMediaFile: MediaInfo, index:Int)
}
