/*
 * Mutable description of one camera setting: its key, display title, current value, UI type,
 * enabled flag and selectable key/value items.
 */
package com.obtafen.mstarcore

class Parameter {

    var uiType = 0

    var enable = true

    var key = ""

    var title = ""

    var value = ""

    var items = emptyList<Item>()

    class Item(val key: String, val value: String)

    override fun toString(): String {
        return "[key=$key,value=$value,items=${items.joinToString()}]"
    }
}
