/*
 * Downloads one thumbnail URL for Glide without blocking. loadData stores Glide's callback, then
 * enqueues the OkHttp call with this object as the OkHttp callback. OkHttp later runs onResponse
 * or onFailure on its own thread, and those methods forward the result to Glide. When Glide is
 * finished with the data it calls cleanup, which closes the stream and the response body. cancel
 * aborts the call if it is still running.
 */
package com.obtafen.mstarcore

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import com.bumptech.glide.util.Preconditions
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

internal class OkHttpMstarStreamFetcher(private val client: Call.Factory, private val module: MstarThumbnailModule) : DataFetcher<InputStream>, Callback {

    companion object {

        private const val TAG = "OkHttpFetcher"
    }

    private var stream: InputStream? = null

    private var responseBody: ResponseBody? = null

    private var callback: DataFetcher.DataCallback<in InputStream?>? = null

    /**
     * Marked volatile so that cancel, which may run on another thread, sees the call that loadData
     * assigned.
     */
    @Volatile
    private var call: Call? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream?>) {
        val request = Request.Builder().url(module.url).build()
        this.callback = callback
        call = client.newCall(request)
        call?.enqueue(this)
    }

    override fun onFailure(call: Call, e: IOException) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e)
        }
        callback?.onLoadFailed(e)
    }

    override fun onResponse(call: Call, response: Response) {
        responseBody = response.body
        if (response.isSuccessful) {
            // The body stream is wrapped together with its declared length so that reads can be
            // checked against the expected byte count. checkNotNull throws if a successful
            // response has no body.
            val contentLength = Preconditions.checkNotNull(responseBody).contentLength()
            stream = ContentLengthInputStream.obtain(responseBody!!.byteStream(), contentLength)
            callback?.onDataReady(stream)
        } else {
            // A non-2xx response is reported as a failure that carries the server's status message
            // and code.
            callback?.onLoadFailed(HttpException(response.message, response.code))
        }
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {
        }
        responseBody?.close()
        // With the callback cleared, a response or failure that arrives after cleanup is dropped
        // by the safe calls.
        callback = null
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }
}
