/*
 * Common base for the user-module screens: after the parent's setup it makes the window immersive,
 * applies the global dark mode and wires the optional title bar to close the screen. userManager
 * is fetched from UserManager.getInstance() on every read.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import com.solvafen.core.base.BaseAppActivity
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.platformapi.user.IUserManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.camera.resource.GlobalThemeConfig

abstract class UMBaseActivity<VM : BaseViewModel> : BaseAppActivity<VM>() {

    /** The signed-in user's store (account, profile, cached warranties) the screens read. */
    val userManager: IUserManager
        get() = UserManager.getInstance()

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        immersive(activity)
        val mode = GlobalThemeConfig.getDarkMode()
        darkMode(activity, mode)
        // A layout may lack this id; then the back handler and status-bar padding are skipped.
        val titlebar = findViewById<SuperToolbar?>(R.id.titlebar)
        titlebar?.setNavigationOnClickListener {
            finish()
        }
        titlebar?.let {
            statusPadding(it)
        }
    }
}
