/*
 * Runs the stored block with the stored event, using the given scope as receiver.
 */
package com.solvafen.gallery.base

import kotlinx.coroutines.CoroutineScope

class RefreshEventBlockLambda(private val block: suspend CoroutineScope.(Any?) -> Unit, private val event: Any?) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.block(event)
    }
}
