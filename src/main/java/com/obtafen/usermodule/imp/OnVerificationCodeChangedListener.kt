/*
 * Receives the completed verification code and each change, with its start, before and count
 * values.
 */
package com.obtafen.usermodule.imp

interface OnVerificationCodeChangedListener {
    fun onInputCompleted(s: CharSequence)
    fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int)
}
