/*
 * Lets a verification-code view take a listener for input changes and completion.
 */
package com.obtafen.usermodule.imp

interface VerifyCodeViewImp {
    fun setOnVerificationCodeChangedListener(listener: OnVerificationCodeChangedListener)
}
