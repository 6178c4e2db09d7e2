/*
 * Runs the collector's block as a coroutine in scope for each value the LiveData delivers.
 */
package com.solvafen.gallery.local

import androidx.lifecycle.Observer
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PermissionsChangeEventObserver(
    private val scope: ChannelScope,
    private val block: suspend CoroutineScope.(Any?) -> Unit,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // launch returns at once, so onChanged does not wait for block.
        scope.launch { block(value) }
    }
}
