/*
 * register counts each host once and watches for its ON_DESTROY; getViewModelStore makes the store
 * on first request and returns that same store to every owner until the last one is destroyed,
 * after which a new request builds a fresh one.
 */
package com.obtafen.frame.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStore shared by the activities of one scope. It is cleared, and dropped from the
 * scope table, when the last registered owner is destroyed.
 */
class VMStore : ViewModelStoreOwner {

    private val bindTargets = ArrayList<LifecycleOwner>()
    private var vmStore: ViewModelStore? = null

    fun register(host: LifecycleOwner) {
        // Skipping a known host keeps it from getting a second observer.
        if (bindTargets.contains(host)) return
        bindTargets.add(host)
        host.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.lifecycle.removeObserver(this)
                    bindTargets.remove(host)
                    if (bindTargets.isEmpty()) {
                        // VMStore keeps no scope name, so its entry is found by value.
                        getVMStores().entries.firstOrNull { it.value == this@VMStore }?.let {
                            getVMStores().remove(it.key)
                        }
                        // Clearing calls onCleared on every view model the store holds.
                        vmStore?.clear()
                        vmStore = null
                    }
                }
            }
        })
    }

    override fun getViewModelStore(): ViewModelStore {
        return vmStore ?: ViewModelStore().also { vmStore = it }
    }
}
