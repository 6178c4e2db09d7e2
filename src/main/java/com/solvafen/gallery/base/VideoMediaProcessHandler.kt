/*
 * Pairs a suspend block with one video event value and runs it with a given scope as its receiver.
 */
package com.solvafen.gallery.base

import kotlinx.coroutines.CoroutineScope

class VideoMediaProcessHandler(
    private val block: suspend CoroutineScope.(value: Any?) -> Unit,
    private val value: Any?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        block.invoke(scope, value)
    }
}
