/*
 * Subscribes to the shared channel and passes each SelectedFilesStatusEvent to block through a
 * LiveData observed by owner, so delivery waits for the owner to be active; invoke suspends until
 * the subscription ends.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.gallery.event.SelectedFilesStatusEvent
import com.obtafen.frame.channel._channel
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

/**
 * 收集事件并分发给观察者，并在指定的协程会话内执行
 */
class ReceiveSelectedFilesStatusEventCollector constructor(
    private val tags: Array<out String>,
    private val owner: LifecycleOwner,
    private val scope: ChannelScope,
    private val block: suspend CoroutineScope.(data: Any?) -> Unit
) {
    suspend fun CoroutineScope.invoke() {
        _channel.openSubscription().consumeEach { bus ->
            if (bus.event !is SelectedFilesStatusEvent) return@consumeEach
            // An empty tags array accepts every tag; otherwise bus.tag must equal one of its
            // entries.
            if (tags.isNotEmpty() && !tags.contains(bus.tag)) {
                // 指定了调用者列表，且不包含当前调用者
                return@consumeEach
            }
            val eventData: MutableLiveData<Any?> = MutableLiveData<Any?>()
            eventData.observe(owner, ReceiveSelectedFilesStatusEventObserver(scope, block))
            // setValue must run on the main thread, and one new LiveData per event keeps a pending
            // event from being overwritten by the next.
            eventData.value = bus.event
        }
    }

}
