/*
 * Event passing subscribers the list of MediaInfo entries for deleted files.
 */
package com.solvafen.gallery.fileoperation

import com.obtafen.chipCorefactory.model.MediaInfo

class DeleteSucFileEventChannel(
    val fileMediaList: List<MediaInfo>

)
