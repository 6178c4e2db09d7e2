/*
 * Runs block for each OnLoadLocalLikeMediaProcessEvent on the shared _channel whose tag is
 * accepted, holding it in a per-event LiveData until owner is active. receive suspends until the
 * subscription closes or its coroutine is cancelled.
 */
package com.solvafen.gallery.local

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import com.landerex.actioncamera.gallery.local.OnLoadLocalLikeMediaProcessEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

class LocalLikeMediaProcessReceiver(
    private val tags: Array<String>,
    private val owner: LifecycleOwner,
    private val scope: ChannelScope,
    private val block: (suspend CoroutineScope.(Any?) -> Unit)
) {
    // Hands matching bus events to a lifecycle-bound LiveData, so block only runs while owner is active.
    suspend fun CoroutineScope.receive() {
        _channel.openSubscription().consumeEach { bus ->
            if (bus.event is OnLoadLocalLikeMediaProcessEvent) {
                // An empty tags array accepts every tag; otherwise bus.tag must equal one of the
                // entries.
                if (tags.isEmpty() || tags.contains(bus.tag)) {
                    // A new LiveData per event means each event reaches block at most once, and
                    // events arriving after owner is destroyed are never delivered.
                    val liveData = MutableLiveData<Any>()
                    liveData.observe(
                        owner,
                        LocalAlbumEventObserver<Any>(scope, block)
                    )
                    // LiveData.setValue must run on the main thread, so receive has to be called
                    // from a main-thread scope.
                    liveData.value = bus.event
                }
            }
        }
    }
}
