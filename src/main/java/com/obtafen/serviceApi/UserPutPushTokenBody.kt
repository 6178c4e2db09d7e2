package com.obtafen.serviceApi

/**
 * Both fields default to null, so the no-argument constructor works.
 */
data class UserPutPushTokenBody(var device_type: @DeviceType String? = null, var zone: String? = null) : BaseUserPutPushTokenBody()
