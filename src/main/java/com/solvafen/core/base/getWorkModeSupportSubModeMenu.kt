/*
 * Fetches the sub-modes a work mode supports and hands them to the callback as a fresh mutable
 * list.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

suspend fun getWorkModeSupportSubModeMenu(
    workModeKey: String,
    block: (MutableList<Subworkmode>) -> Unit
) {
    val subworkmodes = DeviceProxy.getWorkModeSupportSubModeMenu(workModeKey)
    block(subworkmodes.toMutableList())
}
