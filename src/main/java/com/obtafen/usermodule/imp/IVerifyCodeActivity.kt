/*
 * Outcome callbacks for requesting and verifying a code, with failure code and message.
 */
package com.obtafen.usermodule.imp

interface IVerifyCodeActivity {
    fun requestCodeSuccess()
    fun requestCodeFail(code: Int, msg: String)

    fun verifySuccess()
    fun verifyFail(code: Int, msg: String)
}
