/*
 * Callbacks a shortcut menu view sends when the menu type, an item's value or key, or its
 * visibility changes.
 */
package com.obtafen.deviceproxycenter.event

/**
 * 快捷菜单监听事件
 */
interface ShortcutMenuViewEvent {
    fun onItemTypeChangeEvent(type: Int)
    fun onItemChangeEvent(key: String, value: String, position: Int)
    fun onItemKeyChangeEvent(key: String, position: Int)
    fun onVisibleEvent(visible: Boolean)
}
