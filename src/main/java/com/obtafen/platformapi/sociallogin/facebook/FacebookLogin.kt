/*
 * Wraps the Facebook SDK login in a singleton. Callers chain initCallbackManager,
 * bindFBLoginCallback and registerLoginCallback, forward activity results to
 * handleOnActivityResult, then call starLogin. A valid cached token skips the login screen. Either
 * way, a successful login leads to a Graph "me" request whose profile fields go to
 * fbLoginSuccessCallback. Each outcome reaches the bound listener and is followed by
 * socialLoginFinish, but only if a listener has been bound.
 */
package com.obtafen.platformapi.sociallogin.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.obtafen.platformapi.define.LoginType

object FacebookLogin {
    /**
     * Every use checks isInitialized, so events are silently dropped when no listener is bound.
     */
    lateinit var fBLoginCallback: FBLoginCallback
    private val TAG = "FacebookLogin"
    /**
     * Stays null until initCallbackManager runs, so handleOnActivityResult does nothing before
     * then.
     */
    private var callbackManager: CallbackManager? = null
    fun initCallbackManager(): FacebookLogin {
        // Each call makes a new manager, so registerLoginCallback must run after it to attach the
        // login callback to that manager.
        callbackManager = CallbackManager.Factory.create()
        return this
    }

    fun bindFBLoginCallback(fBLoginCallback: FBLoginCallback): FacebookLogin {
        this.fBLoginCallback = fBLoginCallback
        return this
    }

    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The hosting activity must forward its results here, or the callback registered in
        // registerLoginCallback never fires.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    fun registerLoginCallback(): FacebookLogin {
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // Success does not report finish yet; socialLoginFinish comes after the Graph
                    // request answers.
                    getFacebookLoginInfo(loginResult.accessToken)
                }

                override fun onCancel() {
                    if (::fBLoginCallback.isInitialized) {
                        // Every Facebook event here passes LoginType.FACEBOOK_LOGIN_TYPE.
                        fBLoginCallback.socialSignCancel(LoginType.FACEBOOK_LOGIN_TYPE)
                    }
                    if (::fBLoginCallback.isInitialized) {
                        fBLoginCallback.socialLoginFinish(LoginType.FACEBOOK_LOGIN_TYPE)
                    }
                }

                override fun onError(exception: FacebookException) {
                    exception.printStackTrace()
                    if (::fBLoginCallback.isInitialized) {
                        fBLoginCallback.fbLoginFailed(exception)
                    }
                    if (::fBLoginCallback.isInitialized) {
                        fBLoginCallback.socialLoginFinish(LoginType.FACEBOOK_LOGIN_TYPE)
                    }
                }
            })
        return this
    }

    fun isLoggedIn(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        // A null token or an expired one both count as logged out.
        return accessToken != null && !accessToken.isExpired
    }

    fun starLogin(activity: Activity) {
        if (::fBLoginCallback.isInitialized) {
            // socialLoginStart fires before either branch, so it is reported even when a cached
            // token is reused.
            fBLoginCallback.socialLoginStart(LoginType.FACEBOOK_LOGIN_TYPE)
        }
        if (isLoggedIn()) {
            Log.i(TAG, "isLoggedIn")
            // The cached-token path bypasses LoginManager and goes straight to the profile
            // request.
            AccessToken.getCurrentAccessToken()?.let { getFacebookLoginInfo(it) }
        } else {
            // The login screen asks for these read permissions, and its result comes back through
            // handleOnActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(
                activity,
                listOf(
                    "email",
                    "user_likes",
                    "user_gender",
                    "user_age_range",
                    "user_status",
                    "user_photos",
                    "user_birthday",
                    "public_profile",
                    "user_friends",
                    "user_location"
                )
            )
        }
    }

    private fun getFacebookLoginInfo(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
            accessToken
        ) { jsonObject, response ->
            if (jsonObject == null) {
                if (::fBLoginCallback.isInitialized) {
                    fBLoginCallback.socialSignFailed(LoginType.FACEBOOK_LOGIN_TYPE, "data == null")
                }
                if (::fBLoginCallback.isInitialized) {
                    fBLoginCallback.socialLoginFinish(LoginType.FACEBOOK_LOGIN_TYPE)
                }
                return@newMeRequest
            }
            // optString returns an empty string for missing keys, so absent fields arrive as ""
            // rather than null.
            val id = jsonObject.optString("id")
            val name = jsonObject.optString("name")
            val gender = jsonObject.optString("gender")
            val email = jsonObject.optString("email")
            val locale = jsonObject.optString("locale")
            val pictureObject = jsonObject.optJSONObject("picture")
            val pictureData = pictureObject?.optJSONObject("data")
            // The photo URL sits under picture.data; a missing level at any depth yields "".
            val photoAddress = pictureData?.optString("url") ?: ""
            Log.i(TAG, "id:$id name :$name gender:$gender email:$email photoAddress:$photoAddress locale: $locale")

            if (::fBLoginCallback.isInitialized) {
                fBLoginCallback.fbLoginSuccessCallback(id, name, gender, email, locale, photoAddress)
            }
            if (::fBLoginCallback.isInitialized) {
                fBLoginCallback.socialLoginFinish(LoginType.FACEBOOK_LOGIN_TYPE)
            }
        }
        val parameters = Bundle()
        // Only some of these requested fields are read back in the callback above.
        parameters.putString(
            "fields",
            "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name"
        )
        request.parameters = parameters
        // The request runs asynchronously, so getFacebookLoginInfo returns before any listener
        // event is sent.
        request.executeAsync()
    }
}
