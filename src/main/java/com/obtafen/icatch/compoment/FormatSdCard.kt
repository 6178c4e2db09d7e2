/*
 * Formats camera storage; any non-negative controller result counts as success.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun formatSdCard(): Boolean =
    ICatchCore.controlClient.formatStorage() >= 0
