/*
 * Pairs a value with a mutable checked flag, unchecked by default.
 */
package com.dylanc.slidingindicator.adapter

class CheckableItem<T>(
  var data: T,
  var isChecked: Boolean = false
)
