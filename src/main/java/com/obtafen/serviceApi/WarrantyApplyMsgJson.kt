package com.obtafen.serviceApi

import com.obtafen.platformapi.define.ApplyStatus

/**
 * The msg of a type 15 message (extended warranty review), like FreeTrialApplyMsjJson.
 */
class WarrantyApplyMsgJson {
    var apply_id: String? = null
    var product_name: String? = null

    @ApplyStatus
    var status: String? = null
}
