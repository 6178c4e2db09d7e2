/*
 * Language screen that only supplies its layout, the BaseSetUpStyle theme and an EmptyViewModel
 * built by reflection, and leaves all behaviour to LanguageAbsActivity.
 */
package com.obtafen.usermodule.ui

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.LanguageAbsActivity

class LanguageActivity : LanguageAbsActivity<EmptyViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_language
    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindTheme(): Int = R.style.BaseSetUpStyle
}
