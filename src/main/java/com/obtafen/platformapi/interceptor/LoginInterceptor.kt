/*
 * Watches every OkHttp response for session problems. On a 404 it asks UserApiManager for a fresh
 * base URL: by account when UserManager reports a login, otherwise by country. The response itself
 * is passed back. Any other response has its body buffered and, if it looks like text, parsed as a
 * BaseResponse. Its code can then tell LoginSubject that the token expired or that the account
 * logged in elsewhere. The remaining helpers describe a body as a string and share the same text
 * heuristic.
 */
package com.obtafen.platformapi.interceptor

import android.util.Log

import com.obtafen.serviceApi.BaseResponse
import com.talbelia.fastdev.helper.GsonHelper
import com.obtafen.platformapi.define.HttpCode
import com.obtafen.platformapi.user.LoginSubject
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.promisesBody

import okio.Buffer
import okio.BufferedSource
import okio.GzipSource

class LoginInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request().newBuilder().build())
        // On a 404 the body is never read; the base URL lookup is started and the caller still
        // receives the 404 response.
        if (response.code == 404) {
            Log.e("TAG", "intercept: 404deal")
            if (UserManager.getInstance().isLogin()) {
                UserApiManager.getInstance().requestBaseUrlByAccount(UserManager.getInstance().getUserAccount(), null)
            } else {
                UserApiManager.getInstance().requestBaseUrlByCountry(null)
            }
            return response
        }
        // The body is read only for its side effects; the same response object, with its body
        // still readable, goes on to the caller.
        processResponseBody(response.body!!)
        return response
    }

    private fun processResponseBody(responseBody: ResponseBody) {
        val contentLength: Long = responseBody.contentLength()
        val source: BufferedSource = responseBody.source()
        try {
            // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer; an
            // IOException is only printed, and whatever was buffered is still examined.
            source.request(Long.MAX_VALUE)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val buffer: Buffer = source.buffer
        var charset: Charset? = StandardCharsets.UTF_8
        val contentType: MediaType? = responseBody.contentType()
        if (contentType != null) {
            // The declared charset wins when present; otherwise the UTF-8 default passed in is
            // returned.
            charset = contentType.charset(charset)
        }
        try {
            if (isPlaintext(buffer)) {
                // contentLength() is -1 when unknown, so only an explicit zero length skips
                // parsing; chunked bodies are still checked.
                if (contentLength != 0L) {
                    // Reading from a clone leaves the buffered bytes in place for whoever consumes
                    // the body later.
                    val responseString: String = buffer.clone().readString(charset!!)
                    Log.e("LoginInterceptor", "ResponseBody: $responseString")
                    val baseResponse = GsonHelper.changeGsonToBean(responseString, BaseResponse::class.java)
                    if (baseResponse != null) {
                        // The two code checks are independent, so each matching code notifies
                        // LoginSubject on its own.
                        if (baseResponse.code == HttpCode.Token_Expired) {
                            LoginSubject.getInstance().tokenExpired()
                        }
                        if (baseResponse.code == HttpCode.ACCOUNT_LOGINED_OTHER_PLACE) {
                            LoginSubject.getInstance().otherDeviceLogin()
                        }
                    }
                }
            }
        } catch (e: EOFException) {
            e.printStackTrace()
        }


    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points; a control character that
     * is not whitespace means binary, and a truncated multi-byte sequence throws EOFException,
     * also read as binary. An empty buffer counts as text.
     */
    fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // A 10-byte body copies all 10 bytes; a 200-byte body copies only the first 64.
            val byteCount: Long = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    /**
     * Checks run in order: no promised body, then an encoding other than identity or gzip, then
     * binary content, each returning a summary line instead of the text.
     */
    @Throws(IOException::class)
    private fun getResponseBody(response: Response): String {
        val responseBody: ResponseBody = response.body!!
        val headers: Headers = response.headers
        val contentLength: Long = responseBody.contentLength()
        if (!response.promisesBody()) {
            return "End request - Promises Body"
        } else if (bodyHasUnknownEncoding(response.headers)) {
            return "encoded body omitted"
        }
        val source: BufferedSource = responseBody.source()
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        var buffer: Buffer = source.buffer
        var gzippedLength: Long? = null
        if ("gzip".equals(headers.get("Content-Encoding"), ignoreCase = true)) {
            gzippedLength = buffer.size
            // Decompressing a clone keeps the source buffer compressed for the real consumer,
            // while gzippedLength keeps the compressed size for the summary.
            GzipSource(buffer.clone()).use { gzippedResponseBody ->
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            }
        }
        val contentType: MediaType? = responseBody.contentType()
        var charset: Charset? = null
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8)
        }
        if (charset == null) {
            charset = StandardCharsets.UTF_8
        }
        // The text check runs on the decompressed bytes when the body was gzipped.
        if (!buffer.isProbablyUtf8()) {
            return "End request - binary " + buffer.size + ":byte body omitted"
        }
        // An unknown length (-1) still returns the text; only a declared zero length yields the
        // size summary.
        return if (contentLength != 0L) {
            buffer.clone().readString(charset!!)
        } else {
            if (gzippedLength != null) {
                return "End request - " + buffer.size + ":byte, " + gzippedLength + "-gzipped-byte body"
            } else {
                return "End request - " + buffer.size + ":byte body"
            }
        }
    }

    /**
     * Applies the same 64-byte, 16-code-point heuristic as isPlaintext, written as a Buffer
     * extension.
     */
    internal fun Buffer.isProbablyUtf8(): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = size.coerceAtMost(64)
            copyTo(prefix, 0, byteCount)
            for (i in 0 until 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }

    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding: String = headers.get("Content-Encoding") ?: return false // No header.
        // Matching is case-insensitive, so "GZIP" or "Identity" count as known, while a value such
        // as "br" counts as unknown.
        return !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
    }

}
