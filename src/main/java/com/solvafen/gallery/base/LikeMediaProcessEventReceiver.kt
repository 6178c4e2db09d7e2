/*
 * Filters events from the shared _channel subscription and hands each
 * OnLoadRemoteLikeMediaProcessEvent whose tag passes to the block. Each event goes through a fresh
 * LiveData observed by owner, so delivery waits until owner is active.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.gallery.event.OnLoadRemoteLikeMediaProcessEvent
import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

class LikeMediaProcessEventReceiver
/**
 * @param owner 观察者
 * @param scope 观察者携程的生命周期
 * @param block 接收到消息的执行体
 */
constructor(
        private val tags: Array<String>,
        private val owner: LifecycleOwner,
        private val scope: ChannelScope,
        private val block: suspend (CoroutineScope, Any?) -> Unit) {

    suspend fun receive() {
        _channel.openSubscription().consumeEach { it ->
            if (it.event is OnLoadRemoteLikeMediaProcessEvent) {
                // An empty tags array accepts every tag; otherwise the tag must equal one entry.
                if (tags.isEmpty() || tags.contains(it.tag)) {
                    val source = MutableLiveData<Any>()
                    source.observe(owner, LikeMediaProcessEventObserver(scope, block))
                    // setValue must run on the main thread, so receive must run there too.
                    source.value = it.event
                }
            }
        }
    }
}
