/*
 * Base for a camera protocol that talks to a Config.cgi endpoint. asyncGet and syncGet build an
 * action query, send it to the current camera address and parse the text reply with
 * MsCgiResponseConverter. The get and set helpers wrap property queries, and the response*Convert
 * methods map the result to ApiResultResponse. Request failures turn into the default
 * MstarResponse with code -1 rather than throwing.
 */
package com.obtafen.mstarcore.core

import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.component.BaseProtocol
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.mstarcore.convert.MsCgiResponseConverter
import com.net.rxhttp.HttpClient
import kotlin.coroutines.cancellation.CancellationException

open class MStarBase : BaseProtocol() {
    protected val httpProtocol get() = HttpClient
    /**
     * The connected camera's address (ConnectProvider, set from the Wi-Fi's DHCP server or the
     * camera host setting); every request goes to this host.
     */
    protected val cameraAddress: String get() = ConnectProvider.getIpString()
    /**
     * These getters recompute on each access, so a changed camera address applies to the next
     * request.
     */
    protected val host: String get() = "http://$cameraAddress"
    protected val baseUrl: String get() = "$host/cgi-bin/Config.cgi?"
    private val converter = MsCgiResponseConverter()

    suspend fun asyncGet(action: String, query: Array<String>): MstarResponse {
        // For example, set with property=X and value=Y becomes action=set&property=X&value=Y.
        val queryString = (if(query.isEmpty()) {
            "action=$action"
        } else {
            "action=$action&${query.joinToString( "&" )}"
        })
        return try {
            httpProtocol.getAsync(baseUrl, queryString, converter).await()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
            MstarResponse()
        }
    }

    fun syncGet(action: String, vararg query: String): MstarResponse {
        val queryString = (if(query.isEmpty()) {
            "action=$action"
        } else {
            "action=$action&${query.joinToString( "&" )}"
        })
        return try {
            // Waits on the calling thread until the reply is converted.
            httpProtocol.get(baseUrl, queryString, converter)
        } catch (ex: Exception) {
            ex.printStackTrace()
            MstarResponse()
        }
    }

    suspend fun getParameterValue(name: String): MstarResponse {
        return asyncGet("get", arrayOf("property=$name"))
    }

    suspend fun setParameterValue(name: String, value: String): MstarResponse {
        return asyncGet("set", arrayOf("property=$name", "value=$value"))
    }

    suspend fun getParameterList(): MstarResponse {
        return getParameterValue("Camera.Menu.*")
    }

    suspend fun responseGetConvert(key: String): ApiResultResponse {
        val response = getParameterValue(key)
        // Reads the value under the same key that was requested; an absent key gives an empty
        // string.
        return ApiResultResponse(response.success, response.map[key] ?: "", response.code)
    }

    suspend fun responseSetConvert(key: String, value: String): ApiResultResponse {
        val response = setParameterValue(key, value)
        return ApiResultResponse(response.success, response.map[key] ?: "", response.code)
    }

    fun responseConvert(mstarResponse: MstarResponse): ApiResultResponse {
        // Carries only success and code, not the value map.
        return ApiResultResponse(mstarResponse.success, code = mstarResponse.code)
    }

    class MstarResponse(val code: Int = -1, val map: Map<String, String> = mapOf()) {
        val success get() = code == 0
    }

    /**
     * Does nothing in this class.
     */
    override suspend fun releaseDevice() {
    }
}
