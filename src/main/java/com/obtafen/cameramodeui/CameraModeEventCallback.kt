/*
 * Declares the callbacks for camera-mode UI events: SD card status changes given as an
 * SDCardAction code, plus mode selection, taking photos, and the start and end of time-lapse and
 * recording, each keyed by a position.
 */
package com.obtafen.cameramodeui

interface CameraModeEventCallback {

    fun onSDCardStatusCallback(@SDCardAction sdCardAction: Int)

    fun onTimeLapseModeSelect(position: Int)

    fun onRecordModeSelect(position: Int)

    fun onPhotoModeSelect(position: Int)

    fun doPhoto(position: Int)

    fun doStartTimeLapse(position: Int)

    fun onEndTimeLapse(position: Int)

    fun doStartRecord(position: Int)
    fun onEndRecord(position: Int)


}
