/*
 * Event that carries a list of local photo media items.
 */
package com.landerex.actioncamera.gallery.local

class OnLoadLocalPhotoMediaProcessEvent(val photoMedia: List<Any>)
