/*
 * Gives subclasses a main-thread coroutine scope whose uncaught failures reach the overridable
 * onError, which by default prints the stack trace; release cancels the job, stopping every
 * coroutine launched in the scope.
 */
package com.obtafen.actioncamera.compat.ui.viewmodel

import androidx.lifecycle.LifecycleOwner
import android.content.Context

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class ScopeViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    LifecycleViewModel(lifecycleOwner, context) {

    /**
     * A supervisor job keeps one failed child from cancelling its siblings or the scope.
     */
    private val job = SupervisorJob()

    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError(exception)
        }
    }

    protected val scope: CoroutineScope =
        CoroutineScope(Dispatchers.Main + job + errorHandler)

    protected open fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun release() {
        super.release()

        job.cancel()
    }

    /**
     * The cause is also non-null on cancellation, so block receives a CancellationException too.
     */
    fun Job.onError(block: (Throwable) -> Unit) {
        invokeOnCompletion {
            it?.run {
                block(this)
            }
        }
    }

    /**
     * Runs block only when the job finished normally, not on failure or cancellation.
     */
    fun Job.onCompletion(block: () -> Unit) {
        invokeOnCompletion {
            if (it == null)
                block()
        }
    }
}
