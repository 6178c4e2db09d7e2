/*
 * Warranty application request body whose six fields are nullable and default to null; as a data
 * class, its equality covers only these.
 */
package com.obtafen.serviceApi

data class ApplyWarrantyBody(
        var aws_order_id:String? = null,
        var product_name:String? = null,
        var area:String? = null,
        var  email:String? =null,
        var phone:String? = null,
        var origin:Int? = null) : BaseRequest()
