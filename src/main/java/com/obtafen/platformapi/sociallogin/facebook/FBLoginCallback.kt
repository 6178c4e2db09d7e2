/*
 * Adds Facebook-only results to the social login events: the profile fields read after login, and
 * the SDK's exception on failure.
 */
package com.obtafen.platformapi.sociallogin.facebook

import com.obtafen.platformapi.sociallogin.ISocialLoginCallback
import com.facebook.FacebookException

interface FBLoginCallback : ISocialLoginCallback {

    fun fbLoginSuccessCallback(id: String, name: String, gender: String, email: String, locale: String, photoAddress: String)
    fun fbLoginFailed(facebookException: FacebookException)
}
