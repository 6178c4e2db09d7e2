/*
 * Confirms a verification code for an account as a concrete form of the shared verify-code screen.
 * The base activity sends and checks the code through its view model and reports back via the
 * callbacks here. A successful check forwards the pass type, account and entered code to
 * EnterPassActivity. Failures show a tip dialog.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solvafen.core.dialog.showTips
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.VerifyCodeAbsActivity
import com.obtafen.usermodule.vmabs.VerifyCodeAbsViewModel

class VerifyCodeActivity : VerifyCodeAbsActivity<VerifyCodeAbsViewModel>() {

    companion object {
        /**
         * @param account 账号
         */
        @JvmStatic
        fun startActivity(type: Int, account: String, packageContext: Activity) {
            val intent = Intent(packageContext, VerifyCodeActivity::class.java)
            intent.putExtra(VerifyCodeAbsActivity.ACCOUNT, account)
            intent.putExtra(VerifyCodeAbsActivity.PASS_TYPE, type)
            packageContext.startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_verify_code
    }

    override fun bindViewModel(): VerifyCodeAbsViewModel {
        return VerifyCodeAbsViewModel(this, this)
    }

    override fun bindTheme(): Int {
        return R.style.BaseVerifyCodeStyle
    }

    /**
     * Nothing extra happens when the code is sent.
     */
    override fun requestCodeSuccess() {

    }

    override fun requestCodeFail(code: Int, msg: String) {
        // The failure message is shown as it arrives.
        supportFragmentManager.showTips(this, msg)
    }

    override fun verifySuccess() {
        // Needs both account and code to be set, or the non-null assertions throw.
        EnterPassActivity.startActivity(type, account!!, code!!, this)
    }

    override fun verifyFail(code: Int, msg: String) {
        // Only this failure code shows a tip; all other codes fail silently.
        if (code == 1051) {
            supportFragmentManager.showTips(
                this,
                getString(R.string.tips_verifiycode_error)
            )
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
    }

}
