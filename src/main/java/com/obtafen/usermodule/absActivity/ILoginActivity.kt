/*
 * Callbacks that a login screen implements, one for each login outcome.
 */
package com.obtafen.usermodule.absActivity

interface ILoginActivity {
    fun accountNotExist()

    fun accountFormatError()

    fun loginPassWdError()

    fun loginSuccess()

    fun loginUnHandleError(code: Int, msg: String)
}
