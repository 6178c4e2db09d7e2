/*
 * Has the same fields as FreeTryPushCustomjson: code, status, account, product line, product name
 * and apply id, all empty strings by default.
 */
package com.obtafen.coreManager.push

import com.obtafen.platformapi.define.PushGlobalStatuCode

/**
 * 保修凭证，后台审核推送
 */
class WarrantyReviewPushCustomjson {

    @PushGlobalStatuCode
    var  code   : String =  ""

    var  status        : String  = ""
    var  user_account  : String  = ""
    var  product_line  : String  = ""
    var  product_name  : String  = ""
    var  apply_id      : String  = ""
}
