/*
 * Pairs two integer icon fields, both defaulting to 0, with a nullable param string.
 */
package com.obtafen.coreManager.dataModel

class ECModel {
    var normal_icon = 0
    var light_icon = 0
    var param: String? = null
}
