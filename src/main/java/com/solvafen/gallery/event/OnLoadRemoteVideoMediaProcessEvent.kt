/*
 * Event delivering remote video media as untyped items, plus a paged flag.
 */
package com.solvafen.gallery.event

class OnLoadRemoteVideoMediaProcessEvent(val videoMedia :MutableList<Any>, val isPaged: Boolean) {
}
