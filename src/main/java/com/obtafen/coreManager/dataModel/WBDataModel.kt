/*
 * Pairs a parameter string with light and normal icon ids, both zero until set.
 */
package com.obtafen.coreManager.dataModel

class WBDataModel {
    var param: String? = null
    var light_icon: Int = 0
    var normal_icon: Int = 0
}
