package com.obtafen.serviceApi

class FreeTrialApplyMsjJson {
    var apply_id: String? = null
    var product_name: String? = null
    var product_line: String? = null

    @ApplyStatus
    var status: String? = null
}
