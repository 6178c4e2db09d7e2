/*
 * Shows a themed loading dialog for the framework's LoadingFactory, tracking at most one dialog at
 * a time.
 */
package com.torbedex.obtafen.configure

import android.content.Context

import com.obtafen.frame.factory.LoadingFactory

class AppLoadingFactory : LoadingFactory() {

    private var loadingDialog: ObtafenThemeLoadingDialog? = null

    override fun showLoading(context: Context, message: String) {
        // Closes any earlier dialog first, so a second call never leaves one open and untracked.
        dismissLoading(0)
        loadingDialog = ObtafenThemeLoadingDialog.Builder(context).create()
        loadingDialog!!.show()
    }

    /**
     * Ignores delay and dismisses at once, and clears the field even if the dialog was not
     * showing.
     */
    override fun dismissLoading(delay: Int) {
        if (loadingDialog!=null){
            if (loadingDialog!!.isShowing){
                loadingDialog?.dismiss()
            }
        }
        loadingDialog=null
    }

    override fun showMessage(message: String, delay: Int) {
    }

}
