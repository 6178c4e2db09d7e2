/*
 * Names the three mode codes used for ModelBean.modelD: 0 time-lapse, 1 record and 2 photo.
 */
package com.obtafen.cameramodeui

annotation class ModelD {
    companion object {
        var MODE_TIMELAPSE = 0
        var MODE_RECORD = 1
        var MODE_PHOTO = 2
    }
}
