/*
 * Pairs a device name and picture id with a mutable selection flag that starts false.
 */
package com.obtafen.coreManager.dataModel

/**
 * 显示支持的设备列表数据模型（用户选择）
 */
class SupportDevData(val devName: String, val devPic: Int) {
    var isSelect: Boolean = false
}
