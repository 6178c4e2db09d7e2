/*
 * Request body carrying a platform account, an app key and a server host, all required and
 * non-null.
 */
package com.obtafen.platformapi.body

import com.obtafen.serviceApi.BaseRequest

data class AliInfoRequest @JvmOverloads constructor(
        /**
         * 平台账号
         */
        var account: String,
        /***
         * app key
         */
        var appkey: String,
        /***
         * server address
         */
        var host: String
) : BaseRequest()
