/*
 * Reports time-lapse work as started by passing true to onWorking.
 */
package com.solvafen.core.base

internal suspend fun notifyTimeLapseWorking(mode: CompatCameraViewMode) {
    mode.onWorking?.invoke(true)
}
