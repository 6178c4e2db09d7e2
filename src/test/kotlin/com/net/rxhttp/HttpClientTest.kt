/*
 * Starts a local HTTP server on a free port whose /cgi-bin/ context writes "got " plus the request
 * URI as the body, with status 404 for any URI containing "missing" and 200 otherwise. HttpClient
 * is then called four ways against it: getAsync with a URL and a query appended, get with a path
 * resolved through setBaseUrl, getAsync on a 404, and get with a converter that returns null. The
 * server is stopped in finally, so the port is freed even when an assertion fails.
 */
package com.net.rxhttp

import com.net.rxhttp.exception.ApiException
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The camera CGI reads all go through HttpClient: url + path, converter, and HTTP status as the error code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HttpClientTest {

    /**
     * Hands the body back unchanged, so each assertion sees exactly what the server wrote.
     */
    private val echo = object : HttpClient.Converter<String> {
        override fun onConvert(content: String?): String? = content
    }

    @Test
    fun getJoinsUrlAndPathAndConvertsTheBody() {
        // Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/cgi-bin/") { exchange ->
                val uri = exchange.requestURI.toString()
                val status = if (uri.contains("missing")) 404 else 200
                val bytes = "got $uri".toByteArray()
                // The length is the byte count of the body, which the server needs before the body
                // is written.
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        try {
            val host = "http://127.0.0.1:${server.address.port}"
            // The expected "/cgi-bin/Config.cgi?action=get" shows that url and path are joined as
            // they are, with no separator: "...Config.cgi?" + "action=get".
            assertEquals(
                "got /cgi-bin/Config.cgi?action=get",
                runBlocking { HttpClient.getAsync("$host/cgi-bin/Config.cgi?", "action=get", echo).await() }
            )
            // After this call a bare path such as "getdeviceattr.cgi" is resolved against the
            // base, and the null second argument adds nothing to the URI.
            HttpClient.setBaseUrl("$host/cgi-bin/")
            assertEquals("got /cgi-bin/getdeviceattr.cgi", HttpClient.get("getdeviceattr.cgi", null, echo))
            try {
                runBlocking { HttpClient.getAsync("$host/cgi-bin/missing.cgi", echo).await() }
                fail("a 404 must fail")
            } catch (e: Exception) {
                // handleException turns the caught failure into an ApiException whose code is the
                // HTTP status, 404 here.
                assertEquals(404, ApiException.handleException(e).code)
            }
            val noResult = object : HttpClient.Converter<String> {
                override fun onConvert(content: String?): String? = null
            }
            try {
                // The server answers 200 here, so the failure can only come from the converter
                // returning null, which get reports as PARSE_ERROR.
                HttpClient.get("$host/cgi-bin/a.cgi", null, noResult)
                fail("a null conversion must fail")
            } catch (e: ApiException) {
                assertEquals(ApiException.PARSE_ERROR, e.code)
            }
        } finally {
            // A delay of 0 closes the server without waiting for open exchanges.
            server.stop(0)
        }
    }
}
