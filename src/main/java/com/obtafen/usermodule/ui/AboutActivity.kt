/*
 * Binds the about screen's theme and a reflectively built EmptyViewModel to AboutAbsActivity. The
 * version check, user agreement and privacy hooks are empty, so those actions do nothing here.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.AboutAbsActivity

class AboutActivity : AboutAbsActivity<EmptyViewModel>() {

    override fun bindTheme(): Int {
        return R.style.BaseAboutTheme
    }

    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun appVersionCheck() {
    }

    override fun userAgreement() {
    }

    override fun privacy() {
    }
}
