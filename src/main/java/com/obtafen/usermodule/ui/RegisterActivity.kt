/*
 * Hosts the registration form from the abstract base and chooses the theme and the follow-up step.
 * Callers start it with a type, an optional account and a theme through startRegisterActivity.
 * onCreate reads the theme before the base class is created, so bindTheme returns it. On success
 * it moves on to VerifyCodeActivity, and on known failures it shows a tip dialog.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.dialog.showTips
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.RegisterAbsActivity
import com.obtafen.usermodule.vmabs.RegisterAbsViewModel

class RegisterActivity : RegisterAbsActivity<RegisterAbsViewModel>() {

    companion object {

        @JvmStatic
        fun startRegisterActivity(
            type: Int,
            packageContext: Activity,
            account: String? = null,
            theme: Int = R.style.RegisterStyle
        ) {
            val intent = Intent(packageContext, RegisterActivity::class.java)
            intent.putExtra(RegisterAbsActivity.PASS_TYPE, type)
            intent.putExtra(RegisterAbsActivity.ACCOUNT, account)
            intent.putExtra("theme", theme)
            // Started for a result with request code 200, so the result goes back to the calling
            // activity's onActivityResult.
            packageContext.startActivityForResult(intent, 200)
        }
    }


    private var themeId = R.style.RegisterStyle

    override fun onCreate(savedInstanceState: Bundle?) {

        // Read before super.onCreate so that themeId already holds the caller's theme whenever
        // bindTheme is called during creation; if the extra is absent, RegisterStyle stays.
        themeId = intent.getIntExtra("theme", themeId)
        super.onCreate(savedInstanceState)
    }

    override fun bindLayout(): Int = R.layout.activity_register

    override fun bindViewModel(): RegisterAbsViewModel =
        RegisterAbsViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        )
            .newInstance(this, this)


    override fun registerSuccess() {
        // The !! operator throws a NullPointerException if account is null at this point.
        VerifyCodeActivity.startActivity(type, account!!, this)
    }

    override fun registerFail(code: Int, msg: String) {

        // Only code 1054 shows a tip; any other code gets no feedback here, and msg is unused.
        when (code) {

            1054 -> {
                supportFragmentManager.showTips(
                    this,
                    getString(R.string.user_existed)
                )
            }

        }

    }

    override fun emailFormatError() {
        supportFragmentManager.showTips(
            this,
            "E-mail format is incorrect"
        )
    }

    override fun bindTheme(): Int = themeId
}
