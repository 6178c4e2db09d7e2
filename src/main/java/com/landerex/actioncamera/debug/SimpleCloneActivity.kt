/*
 * A debug screen that switches one container between portrait and landscape constraint
 * arrangements at runtime. The fullscreen button requests the opposite orientation. When the
 * activity then receives a configuration change, it applies one of two sets: the portrait set
 * captured from the inflated layout, or the landscape set cloned from a second layout resource.
 * initConstraintSet must run before any configuration change, because the container and both sets
 * are lateinit.
 */
package com.landerex.actioncamera.debug

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import com.solvafen.previewnavigationstatusview.PreviewToolbar
import com.android.utilkit.extensions.click
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.frame.base.BaseActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.landerex.actioncamera.R

class SimpleCloneActivity : BaseActivity<EmptyBaseViewModel>() {

    private lateinit var previewToolbar: PreviewToolbar
    private lateinit var viewActionFullscreen: ImageView

    override fun bindLayout(): Int {
        return R.layout.activity_realtime_preview_debug
    }

    override fun bindViewModel(): EmptyBaseViewModel {
        // Built by reflection through the constructor that takes a LifecycleOwner and a Context,
        // with this activity passed as both.
        return EmptyBaseViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        immersive()
        darkMode(false)

        previewToolbar = findViewById(R.id.previewToolbar)
        viewActionFullscreen = findViewById(R.id.viewActionFullscreen)

        previewToolbar.statusPadding()
        initConstraintSet()

        viewActionFullscreen.click {
            // Any orientation other than portrait, including undefined, requests portrait, so
            // repeated taps alternate between the two.
            requestedOrientation = when(resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                else -> {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    override fun onActivityResume() {

    }

    override fun onActivityPause() {

    }

    override fun onActivityDestroy() {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only portrait gets the portrait set; every other orientation gets the landscape set.
        when(resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                changeToPortraitLayout()
            }
            else -> {
                changeToLandscapeLayout()
            }
        }
    }

    lateinit var constraintLayout: ConstraintLayout
    lateinit var constraintSetP: ConstraintSet
    lateinit var constraintSetL: ConstraintSet

    fun changeToPortraitLayout() {
        constraintSetP.applyTo(constraintLayout)
    }

    fun changeToLandscapeLayout() {
        constraintSetL.applyTo(constraintLayout)
    }

    private fun initConstraintSet() {
        constraintLayout = findViewById(R.id.viewContainer)
        // Snapshots the container as inflated, before any landscape set is applied, so the
        // portrait set holds the original constraints.
        constraintSetP = ConstraintSet().apply {
            clone(constraintLayout)
        }

        constraintSetL = ConstraintSet().apply {
            // applyTo matches views by id, so the landscape layout's ids must match those inside
            // viewContainer.
            clone(context, R.layout.activity_realtime_preview_landscape_debug)
        }
    }
}
