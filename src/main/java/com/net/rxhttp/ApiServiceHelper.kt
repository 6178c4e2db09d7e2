package com.net.rxhttp

import retrofit2.Retrofit

/**
 * Creates Retrofit services on HttpClient's OkHttpClient. Relative paths resolve against the
 * HttpClient base URL current when the service is created; absolute URLs are used as they are.
 */
class ApiServiceHelper private constructor() {

    private var retrofit: Retrofit? = null

    @Synchronized
    fun <T> getApiService(service: Class<T>): T {
        val baseUrl = normalize(HttpClient.getBaseUrl())
        val current = retrofit
        val instance = if (current != null && current.baseUrl().toString() == baseUrl) {
            current
        } else {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.okHttpClient)
                .build()
                .also { retrofit = it }
        }
        return instance.create(service)
    }

    private fun normalize(url: String?): String = when {
        url.isNullOrEmpty() -> PLACEHOLDER_BASE_URL
        url.endsWith("/") -> url
        else -> "$url/"
    }

    companion object {
        /** Used only until a base URL is set; absolute service URLs ignore it. */
        private const val PLACEHOLDER_BASE_URL = "http://localhost/"

        private val helper by lazy { ApiServiceHelper() }

        @JvmStatic
        fun getInstance(): ApiServiceHelper = helper
    }
}
