/*
 * Event carrying the hasRW flag, with optional reason and from values.
 */
package com.solvafen.core.event

class RwritePermissionsChangeEvent(
    val hasRW: Boolean,
    val reason: String = "",
    val from: Int = 0
)
