/*
 * Describes the preview stream source by render type and RTSP url.
 */
package com.obtafen.chipCorefactory.model

import android.text.TextUtils

const val renderType_RTSP = 1
const val renderType_ICATCH_STREAM = 2
const val renderType_ALLW_STREAM = 3

/**
 * Preview stream source; RTSP rendering requires a non-empty url.
 */
class StreamModel(val renderType: Int = renderType_RTSP, val rtspUrl: String = "") {
    /**
     * RTSP rejects a null or empty url by throwing. Other render types accept an empty url.
     */
    init {
        if (renderType == renderType_RTSP) {
            if (TextUtils.isEmpty(rtspUrl)) {
                throw RuntimeException("rtspUrl can not empty")
            }
        }
    }
}
