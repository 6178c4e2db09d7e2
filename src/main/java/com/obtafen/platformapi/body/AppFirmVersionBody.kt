/*
 * Request body with a required platform id and a version code that defaults to null.
 */
package com.obtafen.platformapi.body

import com.obtafen.serviceApi.BaseRequest

data class AppFirmVersionBody(
        /**
         * 平台ID
         */
        var platform: Int,
        /**
         * 版本号
         */
        var version_code: String? = null
) : BaseRequest()
