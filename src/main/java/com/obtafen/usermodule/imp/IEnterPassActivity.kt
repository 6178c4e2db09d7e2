/*
 * Callbacks for a password mismatch and for registration and reset outcomes, with failure codes.
 */
package com.obtafen.usermodule.imp

interface IEnterPassActivity {
    fun passwordDiff()
    fun registerSuccess()
    fun registerFail(code: Int, msg: String)
    fun passResetSuccess()
    fun passResetFail(code: Int, msg: String)
}
