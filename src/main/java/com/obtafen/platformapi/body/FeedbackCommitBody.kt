/*
 * Request body for feedback. Type id, product id, email and content are required, while the image
 * string may be left null.
 */
package com.obtafen.platformapi.body

import com.obtafen.serviceApi.BaseRequest

data class FeedbackCommitBody(
        /**
         * 反馈类型ID
         */
        var type_id: String,
        /***
         * 具体产品ID
         */
        var product_id: String,
        /**
         * 联系邮箱
         */
        var email: String,
        /**
         * 反馈内容
         */
        var content: String,
        /**
         * 图片
         */
        var image: String? = null
) : BaseRequest()
