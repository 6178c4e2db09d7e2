package com.solvafen.gallery.local

import androidx.lifecycle.Observer
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hands each "no local media found" event the collector posts to the receiver's block, in the
 * receiver's scope.
 */
internal class NotFoundEventObserver(
    private val scope: ChannelScope,
    private val block: suspend CoroutineScope.(Any?) -> Unit,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        scope.launch { block(value) }
    }
}
