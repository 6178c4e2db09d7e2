/*
 * Listens on the shared event channel for DeleteLocalFileEventChannel events and filters them by
 * tag. Each match goes to a DeleteLocalFileEventObserver through a fresh LiveData, so block runs
 * only while owner is active.
 */
package com.solvafen.gallery.local

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

/**
 * Forwards matching bus events to [block] through a LiveData bound to [owner]'s lifecycle.
 * An empty [tags] array accepts every tag.
 */
internal class DeleteLocalFileEventCollector(
    private val tags: Array<out String>,
    private val owner: LifecycleOwner,
    private val scope: ChannelScope,
    private val block: suspend CoroutineScope.(Any?) -> Unit,
) {
    suspend fun collect() {
        // Suspends until the channel closes or the caller is cancelled, and consumeEach then
        // cancels the subscription.
        _channel.openSubscription().consumeEach { msg ->
            val event = msg.event
            if (event is DeleteLocalFileEventChannel) {
                if (tags.isEmpty() || tags.contains(msg.tag)) {
                    // LiveData setValue must run on the main thread, so collect must too; if owner
                    // is already destroyed, the event is dropped.
                    MutableLiveData<Any?>().apply {
                        observe(owner, DeleteLocalFileEventObserver(scope, block))
                    }.value = event
                }
            }
        }
    }
}
