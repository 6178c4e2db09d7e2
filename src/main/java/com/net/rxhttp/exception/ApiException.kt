package com.net.rxhttp.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

/**
 * A request failure as a code and a readable message. HTTP failures keep their status code;
 * failures before or after the HTTP exchange get the negative codes of the companion.
 */
class ApiException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {

    companion object {
        const val UNKNOWN = -1
        const val PARSE_ERROR = -2
        const val NETWORK_ERROR = -3
        const val TIMEOUT_ERROR = -4
        const val SSL_ERROR = -5

        /**
         * Maps any request error to an ApiException; an ApiException is returned as it is.
         */
        @JvmStatic
        fun handleException(e: Throwable): ApiException = when (e) {
            is ApiException -> e
            is HttpException -> ApiException(e.code(), "HTTP ${e.code()} ${e.message()}".trim(), e)
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException ->
                ApiException(PARSE_ERROR, "Parse error", e)
            is SocketTimeoutException -> ApiException(TIMEOUT_ERROR, "Connection timed out", e)
            is ConnectException, is UnknownHostException ->
                ApiException(NETWORK_ERROR, "Network connection failed", e)
            is SSLException -> ApiException(SSL_ERROR, "Certificate verification failed", e)
            else -> ApiException(UNKNOWN, e.message ?: "Unknown error", e)
        }
    }
}
