package com.obtafen.usermodule

/**
 * @describe:支持的设备固件信息
 */
class SupportDeviceFirmware(
    val name: String,// 设备名称
    val supportFMVersion: String,// 支持的固件版本
    val imgRes: Int //对应的设备图片资源
)
