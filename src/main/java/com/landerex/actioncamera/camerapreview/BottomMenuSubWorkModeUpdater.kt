/*
 * Wraps the activity's updateCurSubWorkMode as a one-argument function, so a chosen Subworkmode is
 * handed straight to the activity.
 */
package com.landerex.actioncamera.camerapreview

import com.obtafen.chipCorefactory.model.Subworkmode

internal class BottomMenuSubWorkModeUpdater(
    private val activity: SimplePreViewLayoutActivity
) : Function1<Subworkmode, Unit> {
    override fun invoke(subworkmode: Subworkmode) {
        activity.updateCurSubWorkMode(subworkmode)
    }
}
