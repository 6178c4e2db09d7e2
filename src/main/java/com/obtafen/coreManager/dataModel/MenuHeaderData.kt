/*
 * Holds a menu header's name, two resource ids and a focus flag.
 */
package com.obtafen.coreManager.dataModel

class MenuHeaderData {
    var menuName: String = ""
    var menuResId: Int = 0
    var menuOnResId: Int = 0
    var canFocus: Boolean = false
}
