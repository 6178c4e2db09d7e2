package com.torbedex.obtafen.configure

import android.app.Dialog
import android.content.Context
import com.torbedex.obtafen.R

/**
 * The app's loading dialog: a spinner on a rounded panel, not cancelable by Back or outside taps.
 */
class ObtafenThemeLoadingDialog private constructor(context: Context) :
    Dialog(context, R.style.ObtafenThemeLoadingDialog) {

    class Builder(private val context: Context) {
        fun create(): ObtafenThemeLoadingDialog {
            val dialog = ObtafenThemeLoadingDialog(context)
            dialog.setContentView(R.layout.dialog_obtafen_theme_loading)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}
