package com.net.rxhttp

import com.net.rxhttp.exception.ApiException
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

private const val DEFAULT_SECONDS = 10L//默认连接超时时间，单位：秒

private const val DEFAULT_RETRY_DELAY = 500//默认重试延时时间，单位：毫秒

private const val DEFAULT_RETRY_INCREASEDELAY = 0//默认重试叠加时间，单位：毫秒

private const val DEFAULT_RETRY_COUNT = 3//默认重试次数

/**
 * Plain-text HTTP GET client for the camera CGI interfaces. The body of a successful (2xx)
 * response is handed to a Converter; a non-2xx status fails with an ApiException carrying the
 * status code. A request that fails with an I/O error is retried DEFAULT_RETRY_COUNT times.
 */
object HttpClient {

    /**
     * Turns a response body (null when the response had none) into a result. A null result
     * counts as a failure.
     */
    interface Converter<T> {
        fun onConvert(content: String?): T?
    }

    @Volatile
    private var currentBaseUrl: String? = null

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(RetryInterceptor(DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY.toLong(), DEFAULT_RETRY_INCREASEDELAY.toLong()))
            .build()
    }

    /**
     * Base for relative request URLs; absolute ones (http:// or https://) ignore it.
     */
    fun setBaseUrl(baseUrl: String) {
        currentBaseUrl = baseUrl
    }

    internal fun getBaseUrl(): String? = currentBaseUrl

    /**
     * GET url + path (path appended as it is, e.g. a CGI name or a query string), off the
     * calling thread. Cancelling the Deferred cancels the call.
     */
    fun <T> getAsync(url: String, path: String?, converter: Converter<T>): Deferred<T> {
        val deferred = CompletableDeferred<T>()
        val call = try {
            okHttpClient.newCall(Request.Builder().url(resolve(url, path)).get().build())
        } catch (e: Exception) {
            deferred.completeExceptionally(e)
            return deferred
        }
        deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
        sendEnqueueRequest(call, converter, { deferred.completeExceptionally(it) }) {
            deferred.complete(it)
        }
        return deferred
    }

    fun <T> getAsync(menuUrl: String, converter: Converter<T>): Deferred<T> =
        getAsync(menuUrl, null, converter)

    /**
     * Blocking form of getAsync; throws what getAsync would fail with.
     */
    fun <T> get(url: String, path: String?, converter: Converter<T>): T {
        val call = okHttpClient.newCall(Request.Builder().url(resolve(url, path)).get().build())
        return call.execute().use { convert(it, converter) }
    }

    /**
     * Runs the call on OkHttp's dispatcher; exactly one of onFailure / onSuccess is called, on
     * a dispatcher thread.
     */
    fun <T> sendEnqueueRequest(
        call: Call,
        convert: Converter<T>,
        onFailure: (Throwable) -> Unit,
        onSuccess: (T) -> Unit
    ) {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    response.use { convert(it, convert) }
                } catch (e: Exception) {
                    onFailure(e)
                    return
                }
                onSuccess(result)
            }
        })
    }

    private fun <T> convert(response: Response, converter: Converter<T>): T {
        if (!response.isSuccessful) {
            throw ApiException(response.code, "HTTP ${response.code} ${response.message}".trim())
        }
        return converter.onConvert(response.body?.string())
            ?: throw ApiException(ApiException.PARSE_ERROR, "Converter returned no result")
    }

    private fun resolve(url: String, path: String?): String {
        val full = url + (path ?: "")
        if (full.startsWith("http://", true) || full.startsWith("https://", true)) return full
        val base = currentBaseUrl ?: throw IllegalStateException("HttpClient base URL not set for relative URL $full")
        return if (base.endsWith("/") || full.startsWith("/")) base + full else "$base/$full"
    }

    /**
     * Retries a request that failed with an IOException, waiting delay + n * increaseDelay ms
     * before the n-th retry; a cancelled call is not retried.
     */
    private class RetryInterceptor(
        private val retryCount: Int,
        private val delay: Long,
        private val increaseDelay: Long
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var attempt = 0
            while (true) {
                try {
                    return chain.proceed(chain.request())
                } catch (e: IOException) {
                    if (attempt >= retryCount || chain.call().isCanceled()) throw e
                    try {
                        Thread.sleep(delay + attempt * increaseDelay)
                    } catch (ie: InterruptedException) {
                        Thread.currentThread().interrupt()
                        throw e
                    }
                    attempt++
                }
            }
        }
    }
}
