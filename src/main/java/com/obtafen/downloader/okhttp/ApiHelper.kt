package com.obtafen.downloader.okhttp

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Builds the downloader's Retrofit once on its own OkHttpClient: ApiHelper.getInstance()
 * .buildRetrofit().createService(ApiService::class.java). Every ApiService call passes a full URL
 * (@Url), so the base URL is only the placeholder Retrofit requires and is never requested.
 */
class ApiHelper private constructor() {

    @Volatile
    private var retrofit: Retrofit? = null

    @Synchronized
    fun buildRetrofit(): ApiHelper {
        if (retrofit == null) {
            val client = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            retrofit = Retrofit.Builder()
                    .baseUrl(PLACEHOLDER_BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }
        return this
    }

    /**
     * Needs buildRetrofit() first.
     */
    fun <T> createService(service: Class<T>): T {
        val built = retrofit ?: throw IllegalStateException("buildRetrofit() was not called")
        return built.create(service)
    }

    companion object {
        private const val PLACEHOLDER_BASE_URL = "http://localhost/"

        private val INSTANCE = ApiHelper()

        @JvmStatic
        fun getInstance(): ApiHelper = INSTANCE
    }
}
