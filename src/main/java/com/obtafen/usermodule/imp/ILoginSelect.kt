/*
 * Click handlers for email, Google and Facebook login, password recovery and registration.
 */
package com.obtafen.usermodule.imp

interface ILoginSelect {
    fun emailClick()
    fun googleClick()
    fun facebookClick()
    fun forgetPassword()
    fun register()
}
