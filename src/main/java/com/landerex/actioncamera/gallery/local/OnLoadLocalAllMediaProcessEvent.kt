/*
 * Carries the grouped list for the all-media tab to event listeners.
 */
package com.landerex.actioncamera.gallery.local

class OnLoadLocalAllMediaProcessEvent(val allMedia: MutableList<Any>)
