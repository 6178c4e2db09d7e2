/*
 * Shows a device-pairing guide whose buttons either call startWifiSettings or open
 * UserManualActivity, and which closes itself once DeviceConnectManager reports a successful
 * connection. The base class takes the layout, view model and theme from the bind methods and then
 * calls onViewCreated. onViewCreated looks up the views and attaches every listener. The view
 * fields are lateinit, so they can be read only after onViewCreated has assigned them.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.android.utilkit.extensions.click
import com.android.utilkit.startWifiSettings
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.camera.resource.GlobalThemeConfig
import com.google.android.material.button.MaterialButton

class MatchingGuideActivity : UMBaseActivity<EmptyViewModel>() {

    private val TAG = "MatchingGuideActivity"
    private lateinit var viewTitlebar: SuperToolbar

    private lateinit var root: ConstraintLayout
    private lateinit var connect: MaterialButton
    private lateinit var fqa: TextView
    private lateinit var failedGuide: TextView
    private lateinit var imgGuide: ImageView

    override fun bindLayout(): Int = R.layout.activity_matching_device_guide

    /**
     * Builds the view model by reflection through its public (LifecycleOwner, Context)
     * constructor, with this activity as both arguments; if no constructor of that shape exists,
     * getConstructor throws NoSuchMethodException.
     */
    override fun bindViewModel(): EmptyViewModel = EmptyViewModel::class.java.getConstructor(
        LifecycleOwner::class.java, Context::class.java
    ).newInstance(this, this)

    override fun bindTheme(): Int {
        return R.style.ThemeMatchGuideStyle
    }


    override fun onViewCreated(savedInstanceState: Bundle?) {
        swipeBack(false)
        immersive(this)
        darkMode(this, GlobalThemeConfig.getDarkMode())
        root = findViewById(R.id.root)
        connect = findViewById(R.id.connect)
        fqa = findViewById(R.id.fqa)
        failedGuide = findViewById(R.id.failedGuide)
        viewTitlebar = findViewById(R.id.viewTitlebar)
        imgGuide = findViewById(R.id.imgGuide)
        // statusPadding needs the toolbar reference, so it can run only after the findViewById
        // calls above.
        statusPadding(viewTitlebar)

        viewTitlebar.setNavigationOnClickListener {
            finish()
        }

        viewTitlebar.setRightActionOnClickListener {
            // The right action, the FAQ text and the failed-guide text all open UserManualActivity
            // with the same argument 0, so moving one of these targets means changing all three.
            UserManualActivity.startUserManualActivity(getActivity(), 0)
        }

        connect.click {
            startWifiSettings(context)

        }

        fqa.click {
            UserManualActivity.startUserManualActivity(getActivity(), 0)
        }
        failedGuide.click {
            UserManualActivity.startUserManualActivity(getActivity(), 0)
        }
        // The activity is passed in as the observer's owner; when the success callback runs, the
        // guide is no longer needed and the screen finishes itself.
        DeviceConnectManager.observeConnectSuccess(this) {
            Log.i(TAG, "--------Camera Connect Success ---------")
            finish()
        }
    }
}
