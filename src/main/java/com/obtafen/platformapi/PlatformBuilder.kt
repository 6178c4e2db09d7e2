/*
 * Holds the platform settings in one shared instance and uses them to set up the shared HTTP
 * client. Callers fill the fields through the chained setters, each of which returns the same
 * object, and then call init. init reads application, so setApplication has to be called before
 * it.
 */
package com.obtafen.platformapi

import android.app.Application
import android.text.TextUtils
import com.obtafen.platformapi.define.ApiVersion
import com.obtafen.platformapi.interceptor.LoginInterceptor
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserManager
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import javax.net.ssl.HttpsURLConnection

class PlatformBuilder {
    companion object {
        val instance: PlatformBuilder
            get() = Holder.INSTANCE
    }

    /**
     * Holder is created on the first read of instance, so instance always returns the same object;
     * the public constructor can still make others.
     */
    private object Holder {
        val INSTANCE = PlatformBuilder()
    }

    /**
     * app id
     */
    var appId: String? = null
        private set

    /**
     * app key
     */
    var appSecret: String? = null
        private set

    /**
     * signAlgorithm
     */
    var signAlgorithm: String? = null
        private set

    /**
     * web api host
     */
    var baseUrl: String? = null
        private set

    /**
     * application
     */
    var application: Application? = null
        private set

    /**
     * BrandName
     */
    var brandName: String? = null
        private set

    /**
     * api Version
     */
    @ApiVersion
    var apiVersion: String? = null
        private set

    /**
     * whether to intercept, default is true
     */
    var needIntercept = true

    fun setAppId(appId: String): PlatformBuilder {
        this.appId = appId
        return this
    }

    fun setAppSecret(appSecret: String): PlatformBuilder {
        this.appSecret = appSecret
        return this
    }

    fun setSignAlgorithm(signAlgorithm: String): PlatformBuilder {
        this.signAlgorithm = signAlgorithm
        return this
    }

    fun setBaseUrl(baseUrl: String): PlatformBuilder {
        this.baseUrl = baseUrl
        return this
    }

    fun setBrandName(brandName: String): PlatformBuilder {
        this.brandName = brandName
        return this
    }

    fun setApiVersion(apiVersion: String): PlatformBuilder {
        this.apiVersion = apiVersion
        return this
    }

    fun setApplication(context: Application): PlatformBuilder {
        this.application = context
        return this
    }

    fun init(): PlatformBuilder {
        val countryZipCode = SystemUtil.getCountryZipCode(application)
        // The country code picks a node web URL stored by UserManager. When that URL is null or
        // empty, the singleton's baseUrl is used instead, and the !! throws if setBaseUrl was
        // never called.
        var baseUrl = UserManager.getInstance().getCountryNodeServerBaseWebUrl(countryZipCode)
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = instance.baseUrl!!
        }
        // RetrofitOkhttpClient is initialized with the application before its instance is set up
        // with the chosen host, the default hostname verifier, a Gson converter, logging and
        // LoginInterceptor.
        RetrofitOkhttpClient.init(application)
        RetrofitOkhttpClient.getInstance()
                .setBaseUrl(baseUrl)
                .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .configGsonConverterFactory()
                .addLoggingInterceptor("","")
                .addInterceptor(LoginInterceptor())
        return this
    }
}
