/*
 * Keeps a BaseViewModel keyed by the LifecycleOwner that stored it, and drops the entry when that
 * owner is destroyed. getShareViewModel returns the entry stored most recently among those still
 * alive.
 */
package com.obtafen.frame

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.base.BaseViewModel

object ShareViewModelStore {

    private var hashStoreMap =
        mutableMapOf<LifecycleOwner, BaseViewModel>()

    private fun storeViewModel(lifecycleOwner: LifecycleOwner, baseViewModel: BaseViewModel) {
        this.hashStoreMap[lifecycleOwner] = baseViewModel
    }

    /**
     * Stores the model and adds a one-shot observer, so the entry lives only until this owner's
     * ON_DESTROY.
     */
    fun storeShareViewModel(lifecycleOwner: LifecycleOwner, shareViewMode: BaseViewModel) {
        storeViewModel(lifecycleOwner, shareViewMode)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        release(lifecycleOwner)
                        // Removes the observer after releasing the entry, so it does not stay
                        // attached to the finished lifecycle.
                        source.lifecycle.removeObserver(this)
                    }
                    else -> Unit
                }
            }
        })
    }

    /**
     * mutableMapOf keeps insertion order, so the loop ends on the entry first added last. Storing
     * again for an existing owner replaces its value but keeps its place. An empty map gives null.
     */
    fun getShareViewModel(): BaseViewModel? {
        var model: BaseViewModel? = null

        // the last stored view model wins
        for (entry in hashStoreMap.entries) {
            model = entry.value
        }
        return model
    }

    internal fun release(lifecycleOwner: LifecycleOwner?) {
        hashStoreMap.remove(lifecycleOwner)
    }
}
