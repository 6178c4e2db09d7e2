package com.dylanc.slidingindicator

/**
 * Told the position the list settled on after a slide or a scrollToPosition.
 */
interface OnSlidingCallback {
  fun onSlidingPosition(position: Int)
}
