@file:OptIn(ObsoleteCoroutinesApi::class)

package com.obtafen.frame.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * One event on the app-wide channel. tag names the sender or the intended receivers; null means
 * none.
 */
class ChannelEvent<T>(val event: T, val tag: String? = null)

/**
 * The app-wide event channel. Every openSubscription() gets each event sent after it opened;
 * receivers filter by the event's type and tag.
 */
val _channel: BroadcastChannel<ChannelEvent<Any>> = BroadcastChannel(Channel.BUFFERED)

/**
 * Sends event to every open subscription. Safe to call from any thread; the send itself runs on
 * the main thread.
 */
fun sendEvent(event: Any, tag: String? = null): Job = ChannelScope().launch {
    _channel.send(ChannelEvent(event, tag))
}

/**
 * Runs block for every event of type T (and with one of tags, if any are given) until this owner
 * reaches lifeEvent; after that nothing more is delivered.
 */
inline fun <reified T> LifecycleOwner.receiveEvent(
    vararg tags: String? = emptyArray(),
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    noinline block: suspend CoroutineScope.(event: T) -> Unit
): Job {
    val scope = ChannelScope(this, lifeEvent)
    return scope.launch {
        _channel.openSubscription().consumeEach { bus ->
            val event = bus.event
            // an empty tags list takes every tag
            if (event is T && (tags.isEmpty() || bus.tag in tags)) {
                launch { block(event) }
            }
        }
    }
}

/**
 * Like receiveEvent, but each event goes through a LiveData bound to this owner, so it is only
 * handled while the owner is at least STARTED: events that arrive in the background wait until
 * the owner is back in front. Nothing is delivered once the owner reaches lifeEvent.
 */
inline fun <reified T> LifecycleOwner.receiveEventLive(
    vararg tags: String? = emptyArray(),
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    noinline block: suspend CoroutineScope.(event: T) -> Unit
): Job {
    val owner = this
    val scope = ChannelScope(this, lifeEvent)
    return scope.launch {
        _channel.openSubscription().consumeEach { bus ->
            val event = bus.event
            if (event is T && (tags.isEmpty() || bus.tag in tags)) {
                // A LiveData per event, so events held while the owner is stopped do not replace
                // one another.
                val liveData = MutableLiveData<T>()
                liveData.observe(owner) { value -> scope.launch { block(value) } }
                liveData.value = event
            }
        }
    }
}
