/*
 * Wraps a suspend callback as a LiveData Observer: each value delivered to onChanged starts a new
 * coroutine on the given ChannelScope, which runs the callback with that value.
 */
package com.solvafen.gallery.local

import androidx.lifecycle.Observer

import com.obtafen.frame.channel.ChannelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventObserver<T>(
    private val scope: ChannelScope,
    private val block: suspend CoroutineScope.(T) -> Unit,
) : Observer<T> {

    override fun onChanged(value: T) {
        scope.launch {
            block(value)
        }
    }
}
