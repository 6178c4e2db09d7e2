/*
 * Test screen whose three buttons each send a fixed burst-number setting to the device through
 * DeviceProxy, using one coroutine per tap in the activity's lifecycle scope.
 */
package com.torbedex.obtafen.ui

import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.solvafen.core.base.BaseAppActivity
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.EmptyViewModel
import com.torbedex.obtafen.R
import kotlinx.coroutines.launch

class TestActivity : BaseAppActivity<EmptyViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_test
    }

    /**
     * Calls an EmptyViewModel constructor taking (LifecycleOwner, Context) by reflection, with
     * this activity as both arguments.
     */
    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java
            .getConstructor(
                LifecycleOwner::class.java,
                Context::class.java
            )
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        initView()
    }

    private fun initView() {
        // The three buttons differ only in the Param they pass: index 0, 1 and 2 with the labels
        // OFF, 3_1SEC and 5_1SEC.
        findViewById<Button>(R.id.btn_capture).setOnClickListener {
            // lifecycleScope cancels this request if the activity is destroyed first. Each tap
            // starts its own coroutine, so rapid taps can send several requests.
            lifecycleScope.launch {
                DeviceProxy.setBurstNumber(
                    param = PreferenceItem.Param("OFF",0)
                )
            }
        }
        findViewById<Button>(R.id.btn_record).setOnClickListener {
            lifecycleScope.launch {
                DeviceProxy.setBurstNumber(
                    param = PreferenceItem.Param("3_1SEC",1)
                )
            }
        }
        findViewById<Button>(R.id.btn_set_time_stamp).setOnClickListener {
            lifecycleScope.launch {
                DeviceProxy.setBurstNumber(
                    param = PreferenceItem.Param("5_1SEC",2)
                )
            }
        }
    }
}
