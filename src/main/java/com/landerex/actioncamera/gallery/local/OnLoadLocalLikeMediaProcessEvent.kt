/*
 * Carries a list of liked local media to event listeners.
 */
package com.landerex.actioncamera.gallery.local

class OnLoadLocalLikeMediaProcessEvent(val likeMedia: MutableList<Any>)
