/*
 * Launches block in the given scope each time the observed LiveData delivers a value.
 */
package com.solvafen.gallery.base

import androidx.lifecycle.Observer
import com.obtafen.frame.channel.ChannelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 收到数据时的处理
 */
class ReceiveDeleteLocalFileEventObserver<T>(
    private val coroutineScope: ChannelScope,
    private val block: suspend CoroutineScope.(data: T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) = with(coroutineScope) {
        launch {
            block(value)
        }
        // Unit makes the expression body match onChanged's return type rather than returning the
        // launched Job.
        Unit
    }
}
