/*
 * Handles the Boolean outcome of stopping a recording. It always clears the loading indicator
 * first. On success it restores the not-recording views and stops the timer; otherwise it shows a
 * retry tip.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.solvafen.core.dialog.showTips

internal class EndRecordResultHandler(
    private val activity: SimplePreViewLayoutActivity
) : Function1<Boolean, Unit> {
    override fun invoke(isSuccess: Boolean) {
        activity.dismissLoading()
        Log.i(activity.TAG, "stopRecord-> $isSuccess")
        if (isSuccess) {
            activity.showNoRecordStatusViews()
            activity.viewRecordTimer.stopRecording()
        } else {
            // The recording views and timer are left untouched here, so the screen still shows
            // recording and the user can try stopping again.
            activity.supportFragmentManager.showTips(
                activity.context,
                "Failed! please try again"
            )
        }
    }
}
