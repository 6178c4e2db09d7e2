package com.talbelia.master.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A non-cancelable spinner over the activity. invoke(true) shows it, invoke(false) hides it;
 * repeated calls with the same value do nothing, and nothing is shown once the activity is
 * finishing.
 */
class LoadingDialog(private val activity: Activity) {

    private val dialog: Dialog by lazy(LazyThreadSafetyMode.NONE) {
        Dialog(activity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            val content = FrameLayout(activity)
            content.addView(
                ProgressBar(activity),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            setContentView(content)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    operator fun invoke(show: Boolean) {
        if (show) {
            if (!activity.isFinishing && !dialog.isShowing) {
                dialog.show()
            }
        } else if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
