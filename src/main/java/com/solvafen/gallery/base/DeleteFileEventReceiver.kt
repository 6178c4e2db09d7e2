/*
 * Filters the shared channel for DeleteRemoteFileEventChannel events with an accepted tag. Each
 * one passes through a per-event LiveData to DeleteFileEventObserver, which runs the block.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.gallery.event.DeleteRemoteFileEventChannel
import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

class DeleteFileEventReceiver(
    private val tags: Array<String>,
    private val owner: LifecycleOwner,
    private val coroutineScope: ChannelScope,
    private val block: suspend CoroutineScope.(Any?) -> Unit
) {
    suspend operator fun invoke() {
        // Suspends until the channel closes or the caller is cancelled, and consumeEach then
        // cancels the subscription.
        _channel.openSubscription().consumeEach { bus ->
            if (bus.event is DeleteRemoteFileEventChannel) {
                // An empty tag list accepts every tag
                if (tags.isEmpty() || bus.tag in tags) {
                    // Each event goes through its own LiveData so the block follows the owner's lifecycle
                    val liveData = MutableLiveData<Any?>()
                    liveData.observe(owner, DeleteFileEventObserver(coroutineScope, block))
                    // Must run on the main thread. Delivery waits until owner is started and never
                    // happens if owner is already destroyed.
                    liveData.value = bus.event
                }
            }
        }
    }
}
