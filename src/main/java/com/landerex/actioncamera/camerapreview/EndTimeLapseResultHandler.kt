/*
 * Handles a time-lapse stop reported as an ApiResultResponse and follows the same steps as the
 * record-stop handler. The full response is logged before the loading indicator is dismissed.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class EndTimeLapseResultHandler(
    private val activity: SimplePreViewLayoutActivity
) : Function1<ApiResultResponse, Unit> {
    override fun invoke(result: ApiResultResponse) {
        Log.i(activity.TAG, "onStopTimeLapse ：$result")
        activity.dismissLoading()
        // On failure nothing is reset, so the recording views and running timer stay on screen and
        // the stop can be retried.
        if (result.success) {
            activity.showNoRecordStatusViews()
            activity.viewRecordTimer.stopRecording()
        } else {
            activity.supportFragmentManager.showTips(
                activity.context,
                "Stop failed,please try again"
            )
        }
    }
}
