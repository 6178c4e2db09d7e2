/*
 * Covers three rxhttp pieces: ApiException.handleException's mapping of throwables to codes and
 * messages, Retrofit services from ApiHelper against the base URL held by the RetrofitOkhttpClient
 * singleton, and RxBus's delivery by type. Two JDK HttpServers on free loopback ports act as the
 * server, one answering 200 and one 503 at /ping.
 */
package com.talbelia.rxhttp

import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpServer
import com.talbelia.rxhttp.exception.ApiException
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.talbelia.rxhttp.rx.RxBus
import io.reactivex.Observable
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.http.GET

/** Every server call maps its failure through ApiException, and screens learn of events through RxBus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RxHttpRulesTest {

    /**
     * A relative path, so each request goes to the current base URL followed by ping.
     */
    interface PingService {
        @GET("ping")
        fun ping(): Observable<ResponseBody>
    }

    @Test
    fun handleExceptionMapsEachFailureKind() {
        // A timeout, an unknown host and a Gson parse failure each get their own code.
        assertEquals(ApiException.TIMEOUT_ERROR, ApiException.handleException(SocketTimeoutException()).code)
        assertEquals(ApiException.NETWORK_ERROR, ApiException.handleException(UnknownHostException("h")).code)
        assertEquals(ApiException.PARSE_ERROR, ApiException.handleException(JsonParseException("x")).code)
        // A throwable of any other kind gets UNKNOWN and keeps its own message.
        val other = ApiException.handleException(IllegalStateException("boom"))
        assertEquals(ApiException.UNKNOWN, other.code)
        assertEquals("boom", other.message)
        // An ApiException passed in comes back as the same instance, not wrapped again.
        val own = ApiException(Throwable("server says no"), 2003)
        assertSame(own, ApiException.handleException(own))
        assertEquals("server says no", own.message)
    }

    @Test
    fun servicesFollowTheBaseUrlAndHttpErrorsKeepTheirStatus() {
        val okServer = server(200, "pong")
        val failingServer = server(503, "down")
        try {
            val client = RetrofitOkhttpClient.getInstance()
            // The first base URL is set through the property without a trailing slash, and the
            // second through the setter with one; both reach /ping.
            client.baseUrl = "http://127.0.0.1:${okServer.address.port}"
            assertEquals("pong", ApiHelper.getInstance().getAPIService(PingService::class.java).ping().blockingFirst().string())

            client.setBaseUrl("http://127.0.0.1:${failingServer.address.port}/")
            // The try yields null when the call succeeds, so the error!! below fails the test if
            // the 503 raised no HttpException.
            val error = try {
                // The service is fetched again after the base URL change, and this call reaches
                // the failing server rather than the first one.
                ApiHelper.getInstance().getAPIService(PingService::class.java).ping().blockingFirst()
                null
            } catch (e: HttpException) {
                e
            }
            val mapped = ApiException.handleException(error!!)
            // The HTTP status becomes the code, and the message is fixed text for that status: 503
            // gives "Service unavailable".
            assertEquals(503, mapped.code)
            assertEquals("Service unavailable", mapped.message)
        } finally {
            okServer.stop(0)
            failingServer.stop(0)
        }
    }

    @Test
    fun rxBusDeliversByTypeToCurrentSubscribersOnly() {
        val bus = RxBus.getDefault()
        // Posted before anyone subscribed, this event is not replayed, so the string subscriber
        // sees only "event".
        bus.post("before subscribing")
        val strings = bus.toObservable(String::class.java).test()
        // The Number subscriber receives the Int 42, so delivery matches subtypes, while the
        // String never reaches it.
        val numbers = bus.toObservable(Number::class.java).test()
        bus.post("event")
        bus.post(42)
        strings.assertValues("event")
        numbers.assertValues(42)
        // RxBus.getDefault is shared across tests, so both subscriptions are disposed here.
        strings.dispose()
        numbers.dispose()
    }

    private fun server(status: Int, body: String): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/ping") { exchange ->
                val bytes = body.toByteArray()
                // The length sent is the body's byte count.
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            // start begins serving on the server's own thread; the test's finally block stops each
            // server with no delay.
            start()
        }
}
