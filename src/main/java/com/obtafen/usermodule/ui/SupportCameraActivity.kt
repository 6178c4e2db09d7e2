/*
 * Shows the supported camera firmware list from SupportCameraConfig.supportDeviceFirmwareList in a
 * vertical RecyclerView, one item_support_camera row per entry with its image, name and supported
 * firmware version. Each row has two tap targets: its check text opens
 * FirmwareVersionGuideActivity and the rest of the row opens MatchingGuideActivity. The toolbar
 * closes the screen or opens the user manual. The activity also closes itself once
 * DeviceConnectManager reports a successful camera connection.
 */
package com.obtafen.usermodule.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.utilkit.DisplayHelper
import com.android.utilkit.extensions.click
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.ListItemDecoration
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.SupportCameraConfig
import com.obtafen.usermodule.SupportDeviceFirmware
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.camera.resource.GlobalThemeConfig

class SupportCameraActivity : UMBaseActivity<EmptyViewModel>() {

    private val TAG = "SupportCameraActivity"

    private lateinit var root: ConstraintLayout
    private lateinit var viewTitlebar: SuperToolbar
    private lateinit var viewRecyclerView: RecyclerView

    override fun bindLayout(): Int = R.layout.activity_support_camera

    override fun bindViewModel(): EmptyViewModel = EmptyViewModel(this, this)

    override fun bindTheme(): Int = R.style.BaseSupportDeviceStyle

    override fun onViewCreated(savedInstanceState: Bundle?) {
        swipeBack(false)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)

        root = findViewById(R.id.root)
        viewTitlebar = findViewById(R.id.viewTitlebar)
        viewRecyclerView = findViewById(R.id.viewRecyclerView)

        viewTitlebar.statusPadding()

        viewTitlebar.setNavigationOnClickListener {
            finish()
        }

        viewTitlebar.setRightActionOnClickListener {
            UserManualActivity.startUserManualActivity(activity, 0)
        }

        // recyclerView
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        viewRecyclerView.layoutManager = layoutManager
        // Spacing is given in dp and converted to pixels so it scales with screen density, e.g.
        // 20dp becomes 40px at density 2.
        val itemDecoration = ListItemDecoration(DisplayHelper.dpToPx(20), false)
        viewRecyclerView.addItemDecoration(itemDecoration)

        // The adapter inflates item_support_camera for each firmware entry and passes every bound
        // row and its list element back to the listener below, with a vertical orientation
        // matching the layout manager.
        val adapter = SuperAdapter.create(
            SupportCameraConfig.supportDeviceFirmwareList,
            0,
            RecyclerView.VERTICAL,
            R.layout.item_support_camera,
            object : SuperAdapter.OnViewLoadedListener{
                // Views are looked up again on each bind, so no state is kept between rows or
                // rebinds.
                override fun onViewLoaded(
                    itemView: View,
                    any: Any,
                    position: Int,
                ) {

                    val viewImageDevice: ImageView = itemView.findViewById(R.id.viewImageDevice)
                    val viewName: TextView = itemView.findViewById(R.id.viewName)
                    val viewSupportDecs: TextView = itemView.findViewById(R.id.viewTextSupportDecs)
                    val  viewTextCheck : TextView  =itemView.findViewById(R.id.viewTextCheck)
                    // Styles are reapplied on every bind, so recycled rows always end up bold
                    // italic.
                    viewName.setTypeface(null, Typeface.BOLD_ITALIC)
                    viewTextCheck.setTypeface(null, Typeface.BOLD_ITALIC)
                    viewSupportDecs .setTypeface(null, Typeface.BOLD_ITALIC)

                    // The element arrives as Any; if the list held another type, this cast would
                    // throw ClassCastException.
                    val config = any as SupportDeviceFirmware
                    viewImageDevice.setImageResource(config.imgRes)
                    viewName.text= config.name
                    viewSupportDecs.text = config.supportFMVersion

                    // The check text has its own listener, so tapping it opens the version guide
                    // instead of going through onViewClicked.
                    viewTextCheck.click {
                        startActivity(Intent(this@SupportCameraActivity, FirmwareVersionGuideActivity::class.java))
                    }
                }

                // Every row opens the same matching guide whatever its position or element.
                override fun onViewClicked(
                    itemView: View,
                    any: Any,
                    position: Int,
                ) {
                    startActivity(Intent(this@SupportCameraActivity, MatchingGuideActivity::class.java))
                }}
        )

        viewRecyclerView.adapter = adapter

        // Bound to this activity as lifecycle owner; on a successful connection the screen
        // finishes and returns to whatever opened it.
        DeviceConnectManager.observeConnectSuccess(this){
            Log.i(TAG, "--------Camera Connect Success ---------")
            finish()
        }
    }

}
