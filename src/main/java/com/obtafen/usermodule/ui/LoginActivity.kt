/*
 * Login screen built on LoginAbsActivity: it supplies the layout and view model, plus a theme that
 * callers can override through the "theme" extra. The register and forgot-password actions both
 * open RegisterActivity, passing mode 0 or 1 to tell them apart. A successful login finishes any
 * SelectLoginActivity and then this screen.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.LoginAbsActivity
import com.obtafen.usermodule.vmabs.LoginAbsViewModel

class LoginActivity : LoginAbsActivity<LoginAbsViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.activity_login_abs
    }

    override fun bindViewModel(): LoginAbsViewModel {
        return LoginAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    private var themeId = R.style.BaseLoginStyle
    override fun onCreate(savedInstanceState: Bundle?) {
        // This is read before super.onCreate so that bindTheme already returns the requested style
        // if it is called during base creation; without the extra, the default style stays.
        themeId = intent.getIntExtra("theme", themeId)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(false)
    }

    override fun bindTheme(): Int {
        return themeId
    }

    override fun startRegisterActivity() {
        RegisterActivity.startRegisterActivity(0, this)
    }

    override fun forgetPassword() {
        RegisterActivity.startRegisterActivity(1, this)
    }

    override fun loginSuccess() {
        ActivityManageHelper.getInstance().finishActivities(SelectLoginActivity::class.java)
        finish()
    }

    companion object {
        @JvmStatic
        fun startLoginActivity(packageContext: Activity, theme: Int = R.style.BaseLoginStyle) {
            // The activity starts for result with request code 200, so the caller gets the outcome
            // in onActivityResult.
            packageContext.startActivityForResult(
                Intent(packageContext, LoginActivity::class.java).apply {
                    putExtra("theme", theme)
                },
                200
            )
        }
    }
}
