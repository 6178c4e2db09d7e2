/*
 * Routes the choices on the login-selection screen to other activities. Email opens LoginActivity.
 * Register and registerBindThird both start RegisterActivity with type 0, and forgetPassword
 * starts it with type 1. Results return here under request code 200.
 */
package com.obtafen.usermodule.ui

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.LoginSelectAbsActivity
import com.obtafen.usermodule.viewmodel.SelectLoginViewModel

class SelectLoginActivity : LoginSelectAbsActivity<SelectLoginViewModel>() {

    override fun bindLayout(): Int = R.layout.activity_select_login
    override fun bindViewModel(): SelectLoginViewModel =
        SelectLoginViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        )
            .newInstance(this, this)

    override fun emailClick() {
        LoginActivity.startLoginActivity(this)
    }

    override fun register() {
        RegisterActivity.startRegisterActivity(0, this)
    }

    override fun forgetPassword() {
        RegisterActivity.startRegisterActivity(1, this)
    }

    override fun bindTheme(): Int {
        return R.style.BaseSelectLoginStyle
    }

    override fun registerBindThird() {
        RegisterActivity.startRegisterActivity(0, this)
    }
}
