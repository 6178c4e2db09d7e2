package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

// 55348 is the camera's SSID string property
suspend fun ssidName(): String =
    ICatchCore.propertyClient.getCurrentStringPropertyValue(55348)
