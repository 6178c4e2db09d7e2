/*
 * Shows the themed tip dialog for the current app and returns it already displayed, with
 * auto-dismiss turned on after delayMillis (three seconds by default).
 */
package com.solvafen.core.dialog

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.solvafen.core.R
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.tipsdialog.TipsDialog

/**
 * 显示Tips
 */
fun FragmentManager.showTips(
    context: Context,
    tips: String,
    delayMillis: Long = 3000L,
    topTipIcon: Int? = null,
    leftTipIcon: Int? = null,
    rightActionText: String? = null,
    gravity: DialogGravity = DialogGravity.CENTER_TOP,
    showAnimation: Int = R.style.TopTransAlphaADAnimation
): TipsDialog {
    return DialogTheme.getThemeTipsDialog(context, this).apply {
        setTitle_2(tips)
        // Each optional argument is applied only when it is non-null; otherwise the themed
        // builder's settings stay in place.
        rightActionText?.run { setRightActionText_2(this) }
        leftTipIcon?.run { setLeftTipIcon(this) }
        topTipIcon?.run { setHeadImage(this) }
        show(gravity, showAnimation)
        openAutoDismiss(true, delayMillis)
    }
}
