package com.solvafen.core.event

import com.obtafen.chipCorefactory.model.ApiResultResponse

//请求刷新相册
class RequestRefreshCameraAlbumEvent(
    val apiResultResponse: ApiResultResponse,
    val refreshNumber: Int
) {
}
