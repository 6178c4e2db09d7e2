package com.obtafen.chipCorefactory.event

/**
 * 表示请求关闭相机Wi-Fi，关闭来源 [from]
 */
class RequestCloseCamWiFi(val from: Int)
