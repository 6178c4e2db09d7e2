/*
 * Handles the device's reply to a switch into photo mode. The loading indicator is always cleared.
 * If the switch failed, the mode selector moves back to its previous position and a retry tip
 * appears; success is only logged.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class PhotoModeSelectResultHandler(
    private val activity: SimplePreViewLayoutActivity
) : Function1<ApiResultResponse, Unit> {
    override fun invoke(result: ApiResultResponse) {
        activity.dismissLoading()
        if (!result.success) {
            //主模式切换失败，需要退回到上次模式
            Log.i(activity.TAG, "Photo主模式切换失败-> $result")
            // Keeps the selector in step with the mode that the failed switch left in place.
            activity.modeView.restoreLastPosition()
            activity.supportFragmentManager.showTips(
                activity.context,
                "Failed! please tra again"
            )
        } else {
            Log.i(activity.TAG, "Photo主模式切换成功-> $result")
        }
    }
}
