/*
 * Listener with callbacks for the start and end of recording.
 */
package com.obtafen.icatch

interface RecordActionMonitor {
    fun startRecordingEvent()

    fun finishRecordingEvent()
}
