/*
 * Subscribes to the shared channel and forwards each remote all-media process event whose tag
 * passes the filter to the block. Delivery goes through a LiveData tied to owner and then a
 * coroutine in scope. invoke suspends until the subscription ends.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.gallery.event.OnLoadRemoteAllMediaProcessEvent
import com.obtafen.frame.channel._channel
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

class AllMediaProcessReceiver(
    private val tags: Array<String>,
    private val owner: LifecycleOwner,
    private val scope: ChannelScope,
    private val block: suspend CoroutineScope.(value: Any?) -> Unit
) {
    suspend operator fun invoke() {
        _channel.openSubscription().consumeEach { it ->
            if (it.event is OnLoadRemoteAllMediaProcessEvent) {
                // An empty tag list accepts events with any tag
                if (tags.isNullOrEmpty() || tags.contains(it.tag)) {
                    // Each event gets its own LiveData and observer, and delivery waits until
                    // owner is at least started.
                    val liveData = MutableLiveData<Any>()
                    // LiveData requires observe and the value assignment below to run on the main
                    // thread, so invoke must be called there.
                    liveData.observe(owner, AllMediaProcessObserver(scope,block))
                    liveData
                        .value = it.event
                }
            }
        }
    }
}
