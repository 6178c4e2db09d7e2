/*
 * Event delivering remote locked media as untyped items, plus a paged flag.
 */
package com.solvafen.gallery.event

class OnLoadRemoteLockedMediaProcessEvent(val lockedMedia:MutableList<Any>, val isPaged: Boolean) {
}
