/*
 * Converts a raw CGI reply string into a HisResponse, marking a null, empty or SvrFuncResult reply
 * as FAILURE.
 */
package com.obtafen.hisicore.core

import android.util.Log
import com.obtafen.hisicore.model.FAILURE
import com.obtafen.hisicore.model.HisResponse
import com.obtafen.hisicore.model.SUCCESS
import com.net.rxhttp.HttpClient

class HisApiResponseJsonConvert : HttpClient.Converter<HisResponse> {

    private val TAG = "HisApiResponseJsonConvert"
    override fun onConvert(content: String?): HisResponse {

        if (null == content) {
            return HisResponse("", FAILURE)
        }
        if (content.isEmpty()) {
            return HisResponse("", FAILURE)
        }
        if (content.contains("SvrFuncResult")) {
            // The content becomes the text after the last '=', so "SvrFuncResult=-5" yields "-5";
            // with no '=' the whole reply is kept.
            val errorCode = content.substringAfterLast("=")
            Log.i(TAG, "errorCode = $errorCode")
            return HisResponse(errorCode, FAILURE)
        }
        return HisResponse(content, SUCCESS)
    }
}
