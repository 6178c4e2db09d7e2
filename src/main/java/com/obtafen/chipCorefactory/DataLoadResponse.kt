/*
 * Models the stages of a data load as a sealed hierarchy, so a when over it can cover every case.
 * Each subclass passes its arguments to the shared base fields.
 */
package com.obtafen.chipCorefactory

/** loading, hideLoading, loadSuccess, loadFailed, loadEmpty **/
sealed class DataLoadResponse<T>(
    val data: T? = null,
    val code:Int = 0,
    val msg:String = "",
    val e: Throwable? = null
) {
    class Loading<T>  (data: T? = null, code:Int = 0, msg:String = ""): DataLoadResponse<T>(data, code, msg)
    class HideLoading<T> (data: T? = null, code:Int = 0, msg:String = ""): DataLoadResponse<T>(data, code, msg)
    /**
     * The data argument has no default, so it must be passed, though it may be null.
     */
    class Success<T> (data: T?, code:Int = 0, msg: String = "") : DataLoadResponse<T>(data, code, msg)
    /**
     * Only Failed and Empty carry a Throwable, taken as the first argument.
     */
    class Failed<T> (e: Throwable? = null, data: T ? = null, code:Int = 0, msg: String = "") : DataLoadResponse<T>(data, code, msg, e)
    class Empty<T> (e: Throwable? = null, data: T ? = null, code:Int = 0, msg: String = "") : DataLoadResponse<T>(data, code, msg, e)
}
