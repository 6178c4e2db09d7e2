/*
 * Settings screen built on SetUpAbsActivity: it supplies the layout, theme and view model, and
 * links the base class's hooks to the about and language screens. The firmware download hook does
 * nothing here.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.SetUpAbsActivity

class SetUpActivity : SetUpAbsActivity<EmptyViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.activity_set_up
    }

    override fun bindViewModel(): EmptyViewModel {
        // Built by reflection through a (LifecycleOwner, Context) constructor, with this activity
        // passed as both; it throws if that constructor is missing.
        return EmptyViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        ).newInstance(this, this)
    }

    override fun bindTheme(): Int {
        return R.style.BaseSetUpStyle
    }

    override fun startAbout() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    override fun startLanguage() {
        startActivity(Intent(this, LanguageActivity::class.java))
    }

    override fun startFirmwareDownload() {
    }

}
