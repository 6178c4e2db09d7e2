/*
 * Holds one device setting: its key, title, current value, enabled flag (true by default), UI type
 * and Item choices. toString shows only the key, value and items.
 */
package com.obtafen.allwinner.data

class Parameter {

    var uiType = 0

    var enable = true        // 可启用，默认true
    var key = ""
    var title = ""
    var value = ""
    var items: List<Item> = emptyList()
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("[key=").append(key)
        sb.append(",value=").append(value)
        sb.append(",items=").append(items.joinToString())
        sb.append("]")
        return sb.toString()
    }

    class Item(val key: String, val value: String)

}
