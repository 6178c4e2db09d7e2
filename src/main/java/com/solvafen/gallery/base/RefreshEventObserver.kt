/*
 * Bridges LiveData delivery to coroutines: each change launches the block with the delivered
 * value.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.Observer
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RefreshEventObserver<T>(private val coroutineScope: ChannelScope, private val block: suspend CoroutineScope.(Any?) -> Unit) :
    Observer<T> {
    override fun onChanged(t: T) {
        // onChanged returns at once, and the block runs asynchronously in this scope.
        coroutineScope.launch {
            RefreshEventBlockLambda(block, t)(this@launch)
        }

    }

}
