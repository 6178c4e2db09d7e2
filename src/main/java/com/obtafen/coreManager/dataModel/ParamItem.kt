/*
 * Holds a parameter name, its alias and a selection flag.
 */
package com.obtafen.coreManager.dataModel

class ParamItem {
    var isSelect: Boolean = false
    var paramName: String? = null
    var paramNameAlias: String? = null
}
