/*
 * Event delivering remote like media as untyped items; isAll defaults to true.
 */
package com.solvafen.gallery.event

class OnLoadRemoteLikeMediaProcessEvent(val likeMedia:MutableList<Any>,val isAll:Boolean=true) {
}
