/*
 * Immutable pair of a display name and its stored string value.
 */
package com.obtafen.coreManager.camrea.preferences

data class Entry(val name:String,val value:String)
