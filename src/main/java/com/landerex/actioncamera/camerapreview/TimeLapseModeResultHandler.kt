/*
 * Handles the camera's reply to a switch into the TimeLapse main mode and is passed as the
 * callback for that request. It always hides the loading indicator first. On success it launches
 * TimeLapseMainModeBlock on the preview view model and sets the mode view's one-circle duration to
 * 5000. On failure it undoes the selection and shows a retry tip.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.frame.base.BaseViewModel

/**
 * 处理切换到 TimeLapse 主模式的结果
 */
internal class TimeLapseModeResultHandler(
    private val activity: SimplePreViewLayoutActivity,
    private val mode: WorkMode
) : Function1<ApiResultResponse, Unit> {

    override fun invoke(result: ApiResultResponse) {
        (activity as BaseViewModel.LoadingEvent).dismissLoading()
        val success = result.success
        if (success) {
            Log.i(activity.TAG, "sTimeLapse主模式切换成功-> $result")
            (activity.viewModel as CameraPreViewModel).launchMain(
                TimeLapseMainModeBlock(mode, activity)
            )
            activity.modeView.setTimeLapseDurationOneCircle(5000)
        } else {
            Log.i(activity.TAG, "TimeLapse主模式切换失败-> $result")
            // The switch did not happen, so the mode selector goes back to its previous position
            // to match the camera's real mode.
            activity.modeView.restoreLastPosition()
            activity.supportFragmentManager.showTips(activity.context, "Failed! please tra again")
        }
    }
}
