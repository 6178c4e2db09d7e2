/*
 * Holds the general setting option lists (date stamp, light frequency, encode mode and lens
 * angle), each null until assigned.
 */
package com.obtafen.coreManager.dataModel

class GeneralSettings {
    /**
     * 录影画面时间戳
     */
    var Date_Stamp: List<String>? = null

    /**
     * 电源频率
     */
    var Light_Frequency: List<String>? = null

    /**
     * 可视化编码
     */
    var Encode_Mode: List<String>? = null

    /**
     * 镜头视角
     */
    var Lens_Angle: List<String>? = null

}
