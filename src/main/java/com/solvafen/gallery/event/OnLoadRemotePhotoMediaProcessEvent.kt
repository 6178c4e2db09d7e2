/*
 * Event delivering remote photo media as untyped items, plus a paged flag.
 */
package com.solvafen.gallery.event

class OnLoadRemotePhotoMediaProcessEvent(val photoMedia :MutableList<Any>, val isPaged: Boolean) {
}
