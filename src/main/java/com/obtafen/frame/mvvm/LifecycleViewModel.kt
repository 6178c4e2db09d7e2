package com.obtafen.frame.mvvm

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * ViewModel that follows the lifecycle of the screen that made it: every lifecycle event of the
 * owner is passed to onLifecycleChange, and release runs when the owner is destroyed.
 */
open class LifecycleViewModel(val lifecycleOwner: LifecycleOwner, val context: Context) : ViewModel() {

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        onLifecycleChange(event)
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    open fun onLifecycleChange(event: Lifecycle.Event) {}

    /**
     * Stops following the owner. Subclasses free their own resources here.
     */
    open fun release() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }

    override fun onCleared() {
        super.onCleared()
        release()
    }
}
