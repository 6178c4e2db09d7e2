/*
 * Edits the user's nickname in a layout that may carry a top title bar, a bottom bar, or both. On
 * each bar, the navigation action closes the screen and the right action calls the inherited
 * modifyName, so either bar can submit the change.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.statusPadding
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.ModifyNickNameAbsActivity
import com.obtafen.usermodule.vmabs.ModifyNickNameAbsViewModel

class ModifyNickNameActivity : ModifyNickNameAbsActivity<ModifyNickNameAbsViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_modify_nick_name
    }

    /**
     * The view model is ModifyNickNameAbsViewModel itself, created through its (LifecycleOwner,
     * Context) constructor with this activity as both arguments.
     */
    override fun bindViewModel() = ModifyNickNameAbsViewModel::class.java.getConstructor(
        LifecycleOwner::class.java, Context::class.java
    ).newInstance(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Both bars are looked up as nullable and used only through safe calls, so a layout that
        // lacks either bar still runs without a crash.
        val toolbar :SuperToolbar? = findViewById(R.id.titlebar)
        toolbar?.let { statusPadding(it) }
        toolbar?.setNavigationOnClickListener { finish() }
        toolbar?.setRightActionOnClickListener { modifyName() }
        val bottomBar : SuperToolbar ?= findViewById(R.id.bottomBar)
        bottomBar?.setNavigationOnClickListener { finish() }
        bottomBar?.setRightActionOnClickListener { modifyName() }

    }

    override fun bindTheme(): Int {
        return R.style.BaseChangeNickNameStyle
    }

    override fun modifySuccess() {
    }

    override fun modifyFail(code: Int, msg: String) {

    }
}
