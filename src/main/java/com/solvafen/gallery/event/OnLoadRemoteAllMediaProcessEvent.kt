/*
 * Event delivering all remote media as untyped items, plus a paged flag.
 */
package com.solvafen.gallery.event

class OnLoadRemoteAllMediaProcessEvent(val allMedia:MutableList<Any>,val isPaged: Boolean) {
}
