/*
 * Holds the outcome of one shutter action, with errorCode -1 and value 0 unless given.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

class ShutterAction(val action: Int, val success: Boolean, val errorCode: Int = -1, val value: Int = 0)
