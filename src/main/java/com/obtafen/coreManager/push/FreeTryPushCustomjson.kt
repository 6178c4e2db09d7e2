/*
 * Holds code, status, account, product line, product name and apply id for this push, all empty
 * strings until assigned.
 */
package com.obtafen.coreManager.push

import com.obtafen.platformapi.define.PushGlobalStatuCode

/**
 * 免费试用审核
 */
class FreeTryPushCustomjson {

    @PushGlobalStatuCode
    var  code   : String =  ""

    var  status        : String  = ""
    var  user_account  : String  = ""
    var  product_line  : String  = ""
    var  product_name  : String  = ""
    var  apply_id      : String  = ""
}
