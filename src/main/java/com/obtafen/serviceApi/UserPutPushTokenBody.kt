/*
 * Data class extending BaseUserPutPushTokenBody, with an optional device type annotated
 * @DeviceType and an optional zone.
 */
package com.obtafen.serviceApi

import com.obtafen.platformapi.define.DeviceType

data class UserPutPushTokenBody(@DeviceType var device_type: String? = null, var zone: String? = null) : BaseUserPutPushTokenBody()
