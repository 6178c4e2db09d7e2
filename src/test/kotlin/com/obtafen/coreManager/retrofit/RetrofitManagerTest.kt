/*
 * Checks RetrofitManager's response-code filter through the real OkHttp client, with an
 * interceptor answering each request locally with the body named in its query. Code 1006 must
 * reach onCheckTokenExpired and 1056 onAccountOtherLogin, both on the main looper. Code 1000 and a
 * non-JSON body reach neither. The body the caller reads must still be whole after the filter has
 * looked at it.
 */
package com.obtafen.coreManager.retrofit

import android.os.Looper
import com.talbelia.rxhttp.ApiHelper
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RetrofitManagerTest {

    /**
     * A minimal Retrofit service whose only parameter becomes the canned response.
     */
    interface Probe {
        @GET("probe")
        fun probe(@Query("answer") answer: String): Call<ResponseBody>
    }

    /** Answers requests to corebase.test with the body named by the "answer" query; others pass. */
    private val responder = Interceptor { chain ->
        val request = chain.request()
        // Requests to any other host pass on unchanged.
        if (request.url.host != "corebase.test") return@Interceptor chain.proceed(request)
        val answer = request.url.queryParameter("answer")!!
        // A body starting with a brace is typed as JSON and anything else as plain text, so "not
        // json" goes out as text/plain.
        val type = if (answer.startsWith("{")) "application/json" else "text/plain"
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(answer.toResponseBody(type.toMediaType())).build()
    }

    @Test
    fun platformCodesReachTheCallbackOnTheMainThreadAndBodiesStayReadable() {
        val calls = mutableListOf<String>()
        RetrofitManager.getInstance().init("http://corebase.test/")
            .setApiCodeFilterCallback(object : RetrofitManager.ApiCodeFilterCallback {
                override fun onCheckTokenExpired() { calls += "expired:" + (Looper.myLooper() == Looper.getMainLooper()) }
                override fun onAccountOtherLogin() { calls += "otherLogin:" + (Looper.myLooper() == Looper.getMainLooper()) }
            })
        RetrofitOkhttpClient.getInstance().addInterceptor(responder)
        val probe = ApiHelper.getInstance().getAPIService(Probe::class.java)

        // The body is read after the filter has run. If the filter had used up the stream, this
        // string would not equal the sent JSON.
        val expired = probe.probe("""{"code":1006,"msg":"token"}""").execute().body()!!.string()
        probe.probe("""{"code":1056}""").execute()
        probe.probe("""{"code":1000,"data":{}}""").execute()
        probe.probe("not json").execute()
        // The callbacks are posted to the main looper, and idling it runs them. Only after this
        // line is calls filled.
        shadowOf(Looper.getMainLooper()).idle()

        // The order follows the requests, 1006 then 1056. The 1000 and "not json" replies add
        // nothing.
        assertEquals(listOf("expired:true", "otherLogin:true"), calls)
        assertEquals("""{"code":1006,"msg":"token"}""", expired)
    }
}
