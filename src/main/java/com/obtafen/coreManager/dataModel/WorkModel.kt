/*
 * Pairs a parameter string and alias with light and normal icon ids, which default to zero.
 */
package com.obtafen.coreManager.dataModel

class WorkModel {
    var param: String? = null
    var light_icon: Int = 0
    var normal_icon: Int = 0
    var alias: String? = null
}
