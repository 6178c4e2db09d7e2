/*
 * Event pairing a media list with one chosen item and a local-source flag.
 */
package com.solvafen.gallery.event

import com.obtafen.chipCorefactory.model.MediaInfo

class PreviewFileEvent(val mediaInfoList: MutableList<MediaInfo>, val mediaInfo: MediaInfo,val preViewFromLocal:Boolean) {
}
