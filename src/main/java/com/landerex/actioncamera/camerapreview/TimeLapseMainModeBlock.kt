package com.landerex.actioncamera.camerapreview

import com.obtafen.chipCorefactory.model.WorkMode
import kotlinx.coroutines.CoroutineScope

/**
 * The main-thread work after the camera switched to the time-lapse main mode: reads the mode's
 * current time-lapse duration and interval from the camera and logs them.
 */
@Suppress("FunctionName")
internal fun TimeLapseMainModeBlock(
    mode: WorkMode,
    activity: SimplePreViewLayoutActivity
): suspend CoroutineScope.() -> Unit = {
    TimeLapseModeLogger(mode, activity).logTimeLapse()
}
