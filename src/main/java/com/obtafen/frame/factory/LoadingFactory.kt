package com.obtafen.frame.factory

import android.content.Context

/**
 * Makes the loading dialog that BaseActivity, BaseFragment and the view models show. An app
 * supplies its own through LoadingBuilder.loadingFactory.
 */
abstract class LoadingFactory {
    abstract fun showLoading(context: Context, message: String = "")

    abstract fun dismissLoading(delay: Int = 0)

    abstract fun showMessage(message: String, delay: Int = 2)
}
