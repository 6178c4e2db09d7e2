package com.obtafen.frame.mvvm

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * LifecycleViewModel with a coroutine scope on the main thread. A failing coroutine goes to
 * onError instead of crashing and does not cancel its siblings; release cancels the scope.
 */
open class ScopeViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    LifecycleViewModel(lifecycleOwner, context) {

    private val job = SupervisorJob()

    private val errorHandler = CoroutineExceptionHandler { _, throwable -> onError(throwable) }

    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job + errorHandler)

    protected open fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = block)

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)

    override fun release() {
        super.release()
        scope.cancel()
    }
}
