package com.obtafen.platformapi.body

import com.obtafen.serviceApi.BaseRequest

/**
 * Every field defaults to null, so ApplyWarrantyBody() builds an empty body that can be filled
 * later.
 */
data class ApplyWarrantyBody(
        /**
         * aws order id
         */
        var aws_order_id: String? = null,
        /**
         * product name
         */
        var product_name: String? = null,
        /**
         * Contact area
         */
        var area: String? = null,
        /**
         * Contact email
         */
        var email: String? = null,
        /**
         * Contact phone
         */
        var phone: String? = null,
        /***
         * Customer origin
         */
        var origin: Int? = null
) : BaseRequest()
