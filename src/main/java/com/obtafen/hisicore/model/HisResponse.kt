/*
 * Pairs reply content with a status code, which defaults to SUCCESS.
 */
package com.obtafen.hisicore.model

class HisResponse constructor(val content: String, val code: Int = SUCCESS)
const val SUCCESS: Int = 0
const val FAILURE = -1
const val TYPE_STRING: Int = 2
const val TYPE_JSON: Int = 1
