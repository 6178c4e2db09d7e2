package com.obtafen.frame

/**
 * State of a load posted through LiveData: Loading, HideLoading, Success or Failed. Observers
 * tell them apart with `is`. The fields are plain JVM fields so the getData/getCode/getMsg
 * functions can sit beside them.
 */
sealed class LoadResponse<T>(
    @JvmField val data: T? = null,
    @JvmField val code: Int = 0,
    @JvmField val msg: String = "",
) {
    fun getData(): T? = data

    fun getCode(): Int = code

    fun getMsg(): String = msg

    class Loading<T>(data: T? = null) : LoadResponse<T>(data)

    class HideLoading<T>(data: T? = null) : LoadResponse<T>(data)

    class Success<T>(data: T?, code: Int = 0, msg: String = "") : LoadResponse<T>(data, code, msg)

    /**
     * The error code and message land in code and msg.
     */
    class Failed<T>(data: T? = null, errorCode: Int = 0, errorMsg: String = "") :
        LoadResponse<T>(data, errorCode, errorMsg)
}
