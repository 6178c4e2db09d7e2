/*
 * Coroutine scope on the main thread that can cancel itself when a chosen lifecycle event arrives.
 */
package com.obtafen.icatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class ChannelScope() : CoroutineScope {
    /**
     * Main.immediate skips redispatch when the caller is already on the main thread. SupervisorJob
     * keeps one failing child from cancelling its siblings.
     */
    override val coroutineContext: CoroutineContext =
        Dispatchers.Main.immediate + SupervisorJob()

    constructor(
        lifecycleOwner: LifecycleOwner,
        lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ) : this() {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                // The match defaults to ON_DESTROY. cancel() ends the scope's job, so nothing
                // launched afterwards will run.
                if (lifeEvent == event) {
                    cancel()
                }
            }
        })
    }
}
