/*
 * Event with no data, where the type of the object is itself the signal.
 */
package com.landerex.actioncamera.gallery.local

class OnNotFoundLocalMediaProcessEvent
