/*
 * Holds an icon's two drawable ids and whether it is selected.
 */
package com.landerex.actioncamera.debug

class IconBean(
    val iconNormalResId: Int = 0,
    val iconSelectResId: Int = 0,
    var selected: Boolean = false
)
