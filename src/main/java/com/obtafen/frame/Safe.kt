/*
 * Runs a suspending block on the IO dispatcher and turns any thrown Exception into a false result.
 */
package com.obtafen.frame

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun safeAsync(block: suspend CoroutineScope.() -> Boolean): Boolean = withContext(Dispatchers.IO) {
    try {
        return@withContext block()
    } catch (e: Exception) {
        print("=========safeAsync:$e")
        e.printStackTrace()
        return@withContext false
    }
}
