/*
 * Handles the reply to a start-record request. Success hides the recording status views and starts
 * the on-screen timer at zero. Failure shows a retry tip, then puts the status views, timer and
 * mode selector back into their not-recording state.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class StartRecordResultHandler(
    private val activity: SimplePreViewLayoutActivity
) : Function1<ApiResultResponse, Unit> {
    override fun invoke(result: ApiResultResponse) {
        activity.dismissLoading()
        val success = result.success
        Log.i(activity.TAG, "onStartRecord-> $success")
        if (success) {
            activity.hideRecordingStatusViews()
            // Passes 0 as the starting value, so the timer shown for this recording begins at
            // zero.
            activity.viewRecordTimer.startRecording(0)
        } else {
            activity.supportFragmentManager.showTips(
                activity.context,
                "Failed! please tra again"
            )
            // All three resets run on failure, so no part of the screen is left looking as if
            // recording began.
            activity.showNoRecordStatusViews()
            activity.viewRecordTimer.stopRecording()
            activity.modeView.stopRecording()
        }
    }
}
