/*
 * Wraps a result with a Status, optional data, a numeric code and a message, and offers factories
 * for the loading, success and error states.
 */
package com.obtafen.frame

class Response<T>(
    val status: Status = Status.SUCCESS,
    val data: T? = null,
    val code: Int = 200,
    val msg: String = "",
) {
    companion object {
        /**
         * Returns Response<Any?> rather than a typed response, with code 200 and an empty message
         * by default.
         */
        fun loading(): Response<Any?> {
            return Response(Status.LOADING, null)
        }

        fun <T> success(data: T, code: Int = 200, msg: String = "SUCCESS"): Response<T> {
            return Response(Status.SUCCESS, data, code, msg)
        }

        /**
         * Data is always null for an error response.
         */
        fun error(code: Int, msg: String): Response<Any?> {
            return Response(Status.ERROR, null, code, msg)
        }
    }
}
