/*
 * Carries the locked-media list, which the local album loader always sends empty.
 */
package com.landerex.actioncamera.gallery.local

class OnLoadLocalLockedMediaProcessEvent(val lockedMedia: MutableList<Any>)
