/*
 * Listens on the shared _channel and passes local media loading events to a callback. Events are
 * filtered by type and by optional tags. Each matching event goes through a new MutableLiveData
 * observed with the given owner, so the callback runs through EventObserver only when the owner's
 * lifecycle lets LiveData deliver it.
 */
package com.solvafen.gallery.local

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import com.landerex.actioncamera.gallery.local.OnLoadLocalAllMediaProcessEvent
import com.landerex.actioncamera.gallery.local.OnLoadLocalVideoMediaProcessEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

/**
 * 加载本地所有媒体回调事件
 *
 */
suspend fun receiveLocalAllMediaProcessEvents(
    vararg tags: String,
    owner: LifecycleOwner,
    scope: ChannelScope,
    block: suspend CoroutineScope.(Any?) -> Unit,
) {
    // consumeEach suspends until the subscription closes, so this call only returns when the
    // channel stops or the caller is cancelled.
    _channel.openSubscription().consumeEach { bus ->
        // An empty tag list accepts events with any tag
        if (bus.event is OnLoadLocalAllMediaProcessEvent && (tags.isEmpty() || tags.contains(bus.tag))) {
            // Each event gets its own LiveData. If the owner is inactive, the value waits until it
            // becomes active; if the owner is destroyed, the event is dropped.
            val liveData = MutableLiveData<Any?>()
            liveData.observe(owner, EventObserver(scope, block))
            // LiveData setValue and observe must run on the main thread, so this loop has to be
            // collected there.
            liveData.value = bus.event
        }
    }
}

/**
 * 加载本地视频回调事件
 *
 */
suspend fun receiveLocalVideoMediaProcessEvents(
    vararg tags: String,
    owner: LifecycleOwner,
    scope: ChannelScope,
    block: suspend CoroutineScope.(Any?) -> Unit,
) {
    // Same flow as above, but only OnLoadLocalVideoMediaProcessEvent passes.
    _channel.openSubscription().consumeEach { bus ->
        // An empty tag list accepts events with any tag
        if (bus.event is OnLoadLocalVideoMediaProcessEvent && (tags.isEmpty() || tags.contains(bus.tag))) {
            val liveData = MutableLiveData<Any?>()
            liveData.observe(owner, EventObserver(scope, block))
            liveData.value = bus.event
        }
    }
}
