/*
 * Process-wide mutable holder for the media list being previewed and its current item.
 */
package com.solvafen.gallery.filepreview

import com.obtafen.chipCorefactory.model.MediaInfo

object PreviewDataHolder {
    var previewMediaList: MutableList<MediaInfo> = mutableListOf()
    var curMediaInfo:MediaInfo? = null
}
