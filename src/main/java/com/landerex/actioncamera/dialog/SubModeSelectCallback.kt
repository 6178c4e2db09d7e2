package com.landerex.actioncamera.dialog

import android.os.Handler
import android.os.Looper
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.frame.builder.LoadingBuilder
import com.solvafen.core.dialog.showTips

/**
 * The camera's answer to a sub-mode switch started from the dialog's row at position. It may
 * arrive off the main thread, so the work is posted: the loading box closes; on success the row
 * becomes the selected one and the dialog reports the switch and closes; on failure a tip shows
 * and the selection stays.
 */
internal class SubModeSelectCallback(
    private val dialog: SubCameraModeSelectDialog,
    private val position: Int,
    private val subworkmode: Subworkmode
) : (Boolean, Map<String, String>) -> Unit {

    override fun invoke(success: Boolean, aliveValues: Map<String, String>) {
        Handler(Looper.getMainLooper()).post {
            LoadingBuilder.loadingFactory.dismissLoading()
            if (!dialog.isAdded) return@post
            if (success) {
                subworkmode.isSelected = true
                dialog.notifySubmodeSet()
            } else {
                dialog.parentFragmentManager.showTips(dialog.requireContext(), "Failed! please try again")
            }
        }
    }
}
