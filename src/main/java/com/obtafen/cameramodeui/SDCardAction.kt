/*
 * Lists six SD card status codes, 0 through 5, which are passed to onSDCardStatusCallback.
 */
package com.obtafen.cameramodeui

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
