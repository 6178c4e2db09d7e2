/*
 * Has the same shape as ECModel: two integer icon fields defaulting to 0 and a nullable param.
 */
package com.obtafen.coreManager.dataModel

class ISOModel {
    var normal_icon = 0
    var light_icon = 0
    var param:String? =null
}
