/*
 * Holds one setting menu entry: enabled flag, name and alias, the selectable values with their
 * aliases, and the current value.
 */
package com.obtafen.coreManager.dataModel

class SettingItem {
    var isEnable: Boolean = false
    var settingMenuName: String? = null
    var settingMenuAliasName: String? = null
    var settingParams: List<String>? = null

    var settingParamNameAliasList: List<String>? = null
    var curparm: String? = null
    var curparmAlias: String? = null
    var isSwitchType: Boolean = false
}
