/*
 * Wraps the activity's showLayoutWidget as a Boolean callback that passes the flag straight
 * through.
 */
package com.landerex.actioncamera.camerapreview

internal class BottomMenuShowLayoutWidget(
    private val activity: SimplePreViewLayoutActivity
) : Function1<Boolean, Unit> {
    override fun invoke(isShow: Boolean) {
        activity.showLayoutWidget(isShow)
    }
}
