/*
 * Turns each value this LiveData observer receives into a new coroutine in the given scope that
 * runs the block.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.Observer
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LikeMediaProcessEventObserver(
        private val coroutineScope: ChannelScope,
        private val block: suspend (CoroutineScope, Any?) -> Unit) : Observer<Any> {
    override fun onChanged(t: Any?) {
        // The block gets the launched coroutine's own scope as its first argument.
        coroutineScope.launch {
            block(this, t)
        }
    }
}
