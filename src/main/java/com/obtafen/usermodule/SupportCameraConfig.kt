package com.obtafen.usermodule

/**
 * @describe:所有框架使用的参数类
 */

object SupportCameraConfig {
    /*
     * 框架中可支持的设备列表
     */
    var supportDeviceFirmwareList: List<SupportDeviceFirmware> =
        ArrayList<SupportDeviceFirmware>()
}
