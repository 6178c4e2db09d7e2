/*
 * Declares a single Int constant, -1, named for a battery reading that is unavailable.
 */
package com.obtafen.chipCorefactory.model

const val BATTERY_UNAVAILABLE = -1
