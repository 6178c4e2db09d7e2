/*
 * Outcome callbacks for a nickname change; failure carries a code and message.
 */
package com.obtafen.usermodule.imp

interface IModifyNickNameActivity {
    fun modifySuccess()
    fun modifyFail(code: Int, msg: String)
}
