/*
 * Screens a HisResponse before its content is used. It returns a failed ApiResultResponse (success
 * false, empty data, code -1) for a FAILURE or non-SUCCESS code or empty content. It returns null
 * when the response passes.
 */
package com.obtafen.hisicore

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.hisicore.model.FAILURE
import com.obtafen.hisicore.model.HisResponse
import com.obtafen.hisicore.model.SUCCESS

object CheckData {

    fun checkHisResponse(response: HisResponse): ApiResultResponse? {
        if (response.code == FAILURE) {
            return ApiResultResponse(
                    success = false,
                    data = "",
                    code = -1
            )
        }
        if (response.code != SUCCESS) {
            return ApiResultResponse(
                    success = false,
                    data = "",
                    code = -1
            )
        }
        // Reached only with code SUCCESS, yet empty content still counts as a failure.
        if (response.content.isEmpty()) {
            return ApiResultResponse(
                    success = false,
                    data = "",
                    code = -1
            )
        }

        return null
    }

}
