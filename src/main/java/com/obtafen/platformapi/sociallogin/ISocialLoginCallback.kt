/*
 * Lists the events that a social login flow reports to its listener, from start through success,
 * interruption, network or account errors, and sign failure or cancel, to finish; every event
 * carries a LoginType constant.
 */
package com.obtafen.platformapi.sociallogin

import com.obtafen.platformapi.define.LoginType

interface ISocialLoginCallback {
    fun socialLoginStart(@LoginType loginType: Int)
    fun socialLoginSuccess(@LoginType loginType: Int)
    fun socialLoginFinish(@LoginType loginType: Int)
    fun socialLoginInterrupted(@LoginType loginType: Int)
    fun socialLoginNetworkError(@LoginType loginType: Int)
    fun socialLoginInvalidAccount(@LoginType loginType: Int)
    fun socialSignFailed(@LoginType loginType: Int, msg: String)
    fun socialSignCancel(@LoginType loginType: Int)
}
