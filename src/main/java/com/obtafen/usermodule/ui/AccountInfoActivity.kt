/*
 * Turns account-info requests into navigation. A password change reopens RegisterActivity with the
 * stored account, and avatar and nickname changes open their own screens. Both logout outcomes are
 * left without handling.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.AccountInfoAbsActivity
import com.obtafen.usermodule.vmabs.AccountInfoAbsViewModel

class AccountInfoActivity:AccountInfoAbsActivity<AccountInfoAbsViewModel>() {

    override fun bindTheme(): Int {
        return R.style.BaseAccountInfoTheme
    }

    /**
     * The view model class must offer a (LifecycleOwner, Context) constructor; the activity serves
     * as both arguments.
     */
    override fun bindViewModel(): AccountInfoAbsViewModel {
        return AccountInfoAbsViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun passwordReadyChange() {
        RegisterActivity.startRegisterActivity(1, this, userManager.userAccount)
    }

    override fun avatarReadyChange() {
        startActivity(Intent(this, SelectPictureActivity::class.java))
    }

    override fun nicknameReadyChange() {
        startActivity(Intent(this, ModifyNickNameActivity::class.java))
    }

    override fun logoutSuccess() {
    }

    override fun logoutFail(code: Int, msg: String) {
    }
}
