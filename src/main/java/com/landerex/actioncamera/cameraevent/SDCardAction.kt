/*
 * Integer codes naming SD card events: removal, insertion, full, present, absent and error.
 */
package com.landerex.actioncamera.cameraevent

annotation class SDCardAction {
	companion object {
		var REMOVE_ACTION = 0
		var INSERT_ACTION = 1
		var FULL_ACTION = 2
		var EXISTED_ACTION = 3
		var NOSDCARD_ACTION = 4
		var SDCARD_ERROR_ACTION = 5
	}
}
