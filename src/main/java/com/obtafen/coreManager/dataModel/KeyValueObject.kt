/*
 * Pairs a UI key with a camera value, and adds selection, focus and display flags.
 */
package com.obtafen.coreManager.dataModel

/**
 * 最普通的 KV对象
 */
class KeyValueObject {
    var selected: Boolean = false
    var key: String? = null//显示在UI上的 key
    var value: Int? = null //从相机读取的值
    var valueOn: Int? = null
    var canFocus = true
    var useKeyShow = false
}
