package com.solvafen.gallery.filepreview

import com.obtafen.chipCorefactory.model.MediaInfo

/**
 * Singleton shared by every caller; both fields stay set until reassigned.
 */
object PreviewDataHolder {
    var previewMediaList:List<MediaInfo> = mutableListOf()
    var curMediaInfo:MediaInfo? = null
}
