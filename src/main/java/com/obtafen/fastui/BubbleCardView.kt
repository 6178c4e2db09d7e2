/*
 * Integer codes 0 to 3 for the sides top, bottom, left and right.
 */
package com.obtafen.fastui

const val OR_TOP: Int = 0
const val OR_BOTTOM: Int = 1
const val OR_LEFT: Int = 2
const val OR_RIGHT: Int = 3
