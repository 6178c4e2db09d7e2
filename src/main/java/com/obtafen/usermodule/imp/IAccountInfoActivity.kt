/*
 * Callbacks an account screen implements for change requests and logout results.
 */
package com.obtafen.usermodule.imp

interface IAccountInfoActivity {
    fun passwordReadyChange()
    fun avatarReadyChange()
    fun nicknameReadyChange()
    fun logoutSuccess()
    fun logoutFail(code: Int, msg: String)
}
