/*
 * Derives a reply packet's status once, at construction. value starts at 0 and stays mutable.
 */
package com.obtafen.allwinner.data

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.rp.api.Packet

class Response(val data: ByteArray?) {
    /**
     * Read from byte offset 4 by Packet.byteArrayToShort_Little, or -1 for null or empty data.
     */
    val code: Int = if (null == data || data.isEmpty()) -1 else Packet.byteArrayToShort_Little(data, 4).toInt(
    )
    /**
     * A packet whose code reads -1 also counts as failed.
     */
    val success: Boolean = code != -1
    /**
     * The first 20 characters of the decoded data, or "" when there are fewer than 20 bytes.
     */
    val uid: String = if (data != null && data.size >= 20) String(data).substring(0, 20) else ""
    var value = 0

    /**
     * The app-level result: success and code, with value (the countdown a timed capture reports)
     * as its data.
     */
    fun responseConvert(): ApiResultResponse =
        ApiResultResponse(success = success, data = value.toString(), code = code)

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("[code=").append(code)
        sb.append(",success=").append(success)
        sb.append(",uid=").append(uid)
        sb.append("]")
        return sb.toString()
    }
}
