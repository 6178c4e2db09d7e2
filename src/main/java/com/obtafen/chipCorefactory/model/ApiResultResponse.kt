/*
 * Holds one API call outcome; data defaults to empty and code to -1, and toString leaves out
 * exception and map.
 */
package com.obtafen.chipCorefactory.model

class ApiResultResponse(
    val success: Boolean,
    val data: String  = "",
    val code: Int = -1,
    val message: String = "",
    var exception: Exception?=null
) {

    var map: Map<String, String> = emptyMap()

    override fun toString(): String {
        return "success:${success} | data:${data} | code:${code} | message:${message}"
    }
}
