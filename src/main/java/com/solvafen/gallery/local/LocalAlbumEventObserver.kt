/*
 * Adapts a LiveData observer to a suspend callback: every change launches a new coroutine in scope
 * that runs block with the value.
 */
package com.solvafen.gallery.local

import androidx.lifecycle.Observer

import com.obtafen.frame.channel.ChannelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LocalAlbumEventObserver<T>(
    private val scope:ChannelScope,
    private val block: suspend CoroutineScope.(Any?) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        scope.launch {
            block(this, value)
        }
    }
}
