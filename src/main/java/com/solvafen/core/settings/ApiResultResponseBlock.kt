package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.ApiResultResponse

/** blockApiResultResponse called on the response itself (the Set* settings use this form). */
fun ApiResultResponse.blockApiResultResponse(block: (success: Boolean, code: Int, msg: String, exception: Exception?) -> Unit) =
    blockApiResultResponse(this, block)
