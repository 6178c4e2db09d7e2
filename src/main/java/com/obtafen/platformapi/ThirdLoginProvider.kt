/*
 * Stores the login settings in a singleton whose lateinit fields throw if read before their
 * provide method has run. provideServerClientId stores the id before calling
 * GoogleThirdLogin.checkServerId, so the check sees the new value.
 */
package com.obtafen.platformapi

import android.content.Context
import com.obtafen.platformapi.sociallogin.google.GoogleThirdLogin

object ThirdLoginProvider {

    lateinit var appContext: Context
    lateinit var serverClientId: String
    lateinit var redirect_uri: String
    lateinit var client_secret: String


    fun init(appContext: Context): ThirdLoginProvider {
        this.appContext = appContext
        return this
    }

    fun provideServerClientId(serverClientId: String): ThirdLoginProvider {
        this.serverClientId = serverClientId
        GoogleThirdLogin.checkServerId()
        return this
    }

    fun provideRedirectUri(redirect_uri: String): ThirdLoginProvider {
        this.redirect_uri = redirect_uri
        return this
    }

    fun provideClientSecret(client_secret: String): ThirdLoginProvider {
        this.client_secret = client_secret
        return this
    }
}
