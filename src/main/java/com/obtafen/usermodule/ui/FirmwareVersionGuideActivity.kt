/*
 * Shows a guide screen for checking camera firmware that closes itself when a camera connects.
 * onViewCreated disables swipe-back, sets immersive and dark modes, binds the toolbar and guide
 * views, and wires the toolbar: the navigation button finishes the screen and the right action
 * opens the customer-service screen with the current user account. A DeviceConnectManager
 * observer, registered with this activity as owner, finishes the screen whenever connection
 * success is reported.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.EmptyViewModel
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.camera.resource.GlobalThemeConfig

class FirmwareVersionGuideActivity : UMBaseActivity<EmptyViewModel>() {

    private val TAG = "FirmwareVersionGuideActivity"

    private lateinit var root: ConstraintLayout
    private lateinit var titleGuide: TextView
    private lateinit var viewTitlebar: SuperToolbar
    private lateinit var imgGuide01: ImageView
    private lateinit var imgGuide02: ImageView
    override fun bindLayout(): Int =R.layout.activity_check_camera_firmware_guide
    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindTheme(): Int = R.style.ThemeFirmwareVersionGuideStyle
    override fun onViewCreated(savedInstanceState: Bundle?) {
        swipeBack(false) //禁用手势滑动
        immersive() //沉浸模式
        // The dark mode setting is read from GlobalThemeConfig.darkMode and is not set for this
        // screen alone.
        darkMode(GlobalThemeConfig.darkMode)

        root = findViewById(R.id.root)
        titleGuide = findViewById(R.id.titleGuide)
        viewTitlebar = findViewById(R.id.viewTitlebar)
        imgGuide01 = findViewById(R.id.imgGuide01)
        imgGuide02 = findViewById(R.id.imgGuide02)

        // statusPadding runs after immersive() has been called, which keeps the toolbar below the
        // status bar area.
        viewTitlebar.statusPadding()
        viewTitlebar.setNavigationOnClickListener { finish() }
        titleGuide.setTypeface(null, Typeface.BOLD_ITALIC)

        //客户服务
        viewTitlebar.setRightActionOnClickListener {
            // The target class comes from UserModuleRouter, and themeId is always passed as 0.
            val intent = Intent(this, UserModuleRouter.customerActivity)
            intent.putExtra("userAccount", UserManager.getInstance().userAccount)
            intent.putExtra("themeId", 0)
            startActivity(intent)
        }

        // Passing this activity as owner ties the observer to its lifecycle.
        DeviceConnectManager.observeConnectSuccess(this) {
            Log.i(TAG, "--------Camera Connect Success ---------")
            finish()
        }

    }
}
