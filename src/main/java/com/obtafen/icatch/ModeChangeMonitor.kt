/*
 * Listener told when a work-mode change starts and finishes, with success.
 */
package com.obtafen.icatch

interface ModeChangeMonitor {
    fun startingChange(workModeValue: String)
    fun finishChange(workModeValue: String, success: Boolean)
}
