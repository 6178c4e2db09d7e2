/*
 * Groups camera capabilities: supported work modes plus optical, shooting and general settings,
 * each null until assigned.
 */
package com.obtafen.coreManager.dataModel

class CameraParamsJsonModel {
    /**
     * 支持的工作模式
     */
    var workModeArray: List<WorkModel>? = null

    /**
     * 光学参数
     */
    var opticalparameters: Opticalparameters? = null
    var shootingParameters: ShootingParameters? = null
    /**
     * 一般设置
     */
    var generalSettings: GeneralSettings? = null
}
