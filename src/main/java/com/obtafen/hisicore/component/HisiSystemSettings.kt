/*
 * Sends device reset and SD-card format commands as CGI GETs and reduces each reply to a true or
 * false ApiResultResponse. Both use an inline converter: a null body gives FAILURE with empty
 * content, a body containing "SvrFuncResult" gives FAILURE carrying the text after the last '=',
 * and any other body gives SUCCESS. The extracted error code is only logged, never returned to
 * callers. FormatSDBean is a holder for SD-card status fields as strings, and no code here fills
 * it.
 */
package com.obtafen.hisicore.component

import android.util.Log

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.hisicore.model.FAILURE
import com.obtafen.hisicore.model.HisResponse
import com.obtafen.hisicore.model.SUCCESS
import com.net.rxhttp.HttpClient

import kotlin.text.contains
import kotlin.text.substringAfterLast

/**
 * @description 根据chip文档CGI查询文档
 */


object HisiSystemSettings : AbsHisiSettings() {

    /**
     * Internal log tag, named from the object's simple name.
     */
    internal val TAG = HisiSystemSettings::class.java.simpleName

    /**
     * Succeeds whenever the converter reports SUCCESS; the reply content itself is not checked.
     */
    suspend fun reset(): ApiResultResponse {
        val requestRouter = "${HisConnect.baseUrl!!}reset.cgi"
        Log.i(TAG, "ev setcurparameter requestRouter = $requestRouter")
        val asyncString = HisConnect.httpProtocol.getAsync(requestRouter, object : HttpClient.Converter<HisResponse> {
            override fun onConvert(response: String?): HisResponse? {
                if (response == null) {
                    return HisResponse("", FAILURE)
                }
                // For example, a body ending in "SvrFuncResult=5" gives FAILURE with error code
                // "5"; a body with no '=' keeps its whole text as the code.
                return if (response.contains("SvrFuncResult")) {
                    val errorCode = response.substringAfterLast("=")
                    Log.i(TAG, "errorCode = $errorCode")
                    HisResponse(errorCode, FAILURE)
                } else {
                    HisResponse(response, SUCCESS)
                }
            }
        })
        val response = asyncString.await()
        if (response.code != SUCCESS) {
            return ApiResultResponse(false)
        }
        // Any reply without "SvrFuncResult" counts as success, including an empty body.
        return ApiResultResponse(true)
    }

    suspend fun format(): ApiResultResponse {
        // The command asks for a format with -partition=1; the reply is judged by the same rule as
        // reset.
        val requestRouter = "${HisConnect.baseUrl!!}sdcommand.cgi?-format&-partition=1"
        Log.i(TAG, "ev setcurparameter requestRouter = $requestRouter")
        val asyncString = HisConnect.httpProtocol.getAsync(requestRouter, object : HttpClient.Converter<HisResponse> {
            override fun onConvert(response: String?): HisResponse? {
                if (response == null) {
                    return HisResponse("", FAILURE)
                }
                return if (response.contains("SvrFuncResult")) {
                    val errorCode = response.substringAfterLast("=")
                    Log.i(TAG, "errorCode = $errorCode")
                    HisResponse(errorCode, FAILURE)
                } else {
                    HisResponse(response, SUCCESS)
                }
            }
        })
        val response = asyncString.await()
        if (response.code != SUCCESS) {
            return ApiResultResponse(false)
        }
        return ApiResultResponse(true)
    }

    /**
     * Every field is a nullable String that starts as null, so units such as G or MB stay inside
     * the text rather than being parsed to numbers.
     */
    class FormatSDBean {
        var sdstatus: String? = null //[sdstatus=1 / sdstatus=0]（1：有 SD 卡，0：SD 卡不存在）
        var sdfreespace: String? = null //[sdfreespace=20G]（小于 1G 时，单位为 MB，超过 1G 单位为 GB）
        var sdtotalspace: String? = null //[sdtotalspace=32G] （小于 1G 时，单位为 MB，超过 1G 单位为 GB）
        var partitionnum: String? = null //[partitionnum 1]（返回 SD 卡分区个数，至少 1 个）
    }

}
