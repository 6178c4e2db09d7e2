/*
 * Turns each LiveData change into a new coroutine in the given scope that runs the block on the
 * value.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.Observer
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoMediaProcessObserver(
    private val coroutineScope: ChannelScope,
    private val block: suspend CoroutineScope.(value: Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        // onChanged returns without waiting, so runs for successive changes may overlap.
        coroutineScope.launch {
            VideoMediaProcessHandler(block, it).invoke(this)
        }
    }
}
