package com.obtafen.serviceApi

/**
 * The V2 push-token body: device_type is a number (1 for Android) and zone the timezone offset in
 * hours, where UserPutPushTokenBody sends both as text.
 */
data class UserPutPushTokenBodyV2(var device_type: Int? = null, var zone: Float? = null) : BaseUserPutPushTokenBody()
