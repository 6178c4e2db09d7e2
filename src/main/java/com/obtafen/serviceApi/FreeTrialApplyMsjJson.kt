/*
 * Holds a free-trial application's id, product name and product line, plus a String status
 * annotated with @ApplyStatus.
 */
package com.obtafen.serviceApi

import com.obtafen.platformapi.define.ApplyStatus

class FreeTrialApplyMsjJson {
    var apply_id: String? = null
    var product_name: String? = null
    var product_line: String? = null

    @ApplyStatus
    var status: String? = null
}
