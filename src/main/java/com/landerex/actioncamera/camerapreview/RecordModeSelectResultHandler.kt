/*
 * Mirrors the photo-mode handler for a switch into record mode. After the loading indicator is
 * dismissed, a failed response rolls the mode selector back to its previous position and shows a
 * retry tip. Success is only logged.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class RecordModeSelectResultHandler(
    private val activity: SimplePreViewLayoutActivity
) : Function1<ApiResultResponse, Unit> {
    override fun invoke(result: ApiResultResponse) {
        activity.dismissLoading()
        if (!result.success) {
            //主模式切换失败，需要退回到上次模式
            Log.i(activity.TAG, "Record主模式切换失败-> $result")
            // Undoes the selector move so it matches the mode still active after the failure.
            activity.modeView.restoreLastPosition()
            activity.supportFragmentManager.showTips(
                activity.context,
                "Failed! please tra again"
            )
        } else {
            Log.i(activity.TAG, "Record主模式切换成功-> $result")
        }
    }
}
