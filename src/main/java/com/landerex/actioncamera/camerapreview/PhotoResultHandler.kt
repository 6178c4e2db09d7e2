/*
 * Handles the Boolean result of taking a photo. It logs the result and clears the loading
 * indicator, and it shows a retry tip only on failure. Success changes no view.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log

import com.solvafen.core.dialog.showTips

internal class PhotoResultHandler(
    private val activity: SimplePreViewLayoutActivity
) : Function1<Boolean, Unit> {
    override fun invoke(isSuccess: Boolean) {
        Log.i(activity.TAG, "onTakePhoto -> $isSuccess")
        activity.dismissLoading()
        if (!isSuccess) {
            activity.supportFragmentManager.showTips(
                activity.context,
                "Failed,please try again"
            )
        }

    }
}
