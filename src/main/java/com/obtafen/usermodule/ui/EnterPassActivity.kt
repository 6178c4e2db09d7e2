/*
 * Hosts the password-entry screen: it supplies the layout, theme and view model, and
 * EnterPassAbsActivity calls back into the overridden hooks with each outcome. Callers open it
 * through startActivity, which puts the account, the emailed code and the pass type into the
 * intent under keys defined by EnterPassAbsActivity. A failure only shows a tip. After a
 * successful registration it shows a tip, calls finishAllExceptActivityAny with
 * UserModuleRouter.mainActivity and opens login. A successful reset shows a tip and also clears
 * the stored user info.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.dialog.showTips
import com.obtafen.fastui.darkMode
import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.uiabs.EnterPassAbsActivity
import com.obtafen.usermodule.vmabs.EnterPassAbsViewModel

class EnterPassActivity : EnterPassAbsActivity<EnterPassAbsViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_enter_pass
    /**
     * The view model is built by reflection through its (LifecycleOwner, Context) constructor,
     * with this activity filling both roles, so a missing constructor fails only at runtime.
     */
    override fun bindViewModel(): EnterPassAbsViewModel =
        EnterPassAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)

    override fun passwordDiff() {
        supportFragmentManager.showTips(this, getString(R.string.tips_old_passwd_nomatch))
    }

    override fun registerSuccess() {
        supportFragmentManager.showTips(this, getString(R.string.tips_registration_success))
        ActivityManageHelper.getInstance().finishAllExceptActivityAny(UserModuleRouter.mainActivity)
        // Login starts for result with the default login theme, after the other activities have
        // been finished.
        LoginActivity.startLoginActivity(activity)
    }

    override fun registerFail(code: Int, msg: String) {
        supportFragmentManager.showTips(this, msg)
    }

    override fun passResetSuccess() {
        supportFragmentManager.showTips(this, getString(R.string.tips_passwd_reset_ok))
        UserManager.getInstance().cleanUserInfo()
        ActivityManageHelper.getInstance().finishAllExceptActivityAny(UserModuleRouter.mainActivity)
    }

    override fun passResetFail(code: Int, msg: String) {
        supportFragmentManager.showTips(this, msg)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode()
    }

    override fun bindTheme(): Int = R.style.BaseEnterPassStyle

    companion object {
        fun startActivity(type: Int, account: String, code: String, packageContext: Activity) {
            packageContext.startActivity(Intent(packageContext, EnterPassActivity::class.java).apply {
                putExtra(EnterPassAbsActivity.ACCOUNT, account)
                putExtra(EnterPassAbsActivity.EMAIL_CODE, code)
                putExtra(EnterPassAbsActivity.PASS_TYPE, type)
            })
        }
    }
}
