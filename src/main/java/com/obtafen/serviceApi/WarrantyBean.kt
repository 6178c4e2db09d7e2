package com.obtafen.serviceApi

/**
 * One warranty of warranty/list. create_time and expired_time are seconds since the epoch, sent
 * as text.
 */
class WarrantyBean {
    var id: Int = 0
    var aws_order_id: String? = null
    var product_name: String? = null
    var area: String? = null
    var email: String? = null
    var phone: String? = null
    var origin: Int? = null
    var create_time: String? = null
    var expired_time: String? = null
}
