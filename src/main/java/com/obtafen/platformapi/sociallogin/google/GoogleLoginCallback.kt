package com.obtafen.platformapi.sociallogin.google

import com.obtafen.platformapi.sociallogin.ISocialLoginCallback
import com.obtafen.serviceApi.GoogleUserinfo
import com.google.android.gms.common.api.ApiException

/**
 * Adds the Google profile result and the sign-in error to the generic events.
 */
interface GoogleLoginCallback : ISocialLoginCallback {

    fun googleLoginSuccess(googleUserInfo: GoogleUserinfo)
    fun googleLoginFailed(apiException: ApiException)
}
