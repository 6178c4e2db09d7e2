/*
 * Base activity for gallery screens: it uses a layout with one container, applies immersive and
 * dark-mode styling from GlobalThemeConfig, and hosts a starting fragment supplied by the
 * subclass. On view creation it reads the launch position, subscribes to the device-connection tip
 * channel, then builds the fragment through initFragment.
 */
package com.solvafen.gallery.base

import android.os.Bundle

import com.solvafen.core.TipNeedConnectDevEventChannel
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.frame.channel.receiveEvent
import com.camera.resource.GlobalThemeConfig

import java.util.Stack

abstract class BaseGalleryActivity<VM : BaseGalleryActivityViewModel> : BaseCameraActivity<VM>() {

    override fun bindLayout(): Int {
        return com.solvafen.gallery.R.layout.layout_container
    }

    protected var position = 0

    /**
     * Reads the "position" extra, which stays 0 when there are no extras or no such key. It then
     * adds the first fragment to the container, unless the state is being restored.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)
        this.intent?.let {
            it.extras?.let { bundle ->
                position = bundle.getInt("position")
            }
        }
        // Each TipNeedConnectDevEventChannel event shows the same connect-camera tip for 2000 ms;
        // the event's from and showStyle values are read but do not change it.
        receiveEvent<TipNeedConnectDevEventChannel> { channel ->
            val from = channel.from
            val style = channel.showStyle
            supportFragmentManager.showTips(
                context,
                "Please Connect your camera",
                2000L,
                null,
                AlbumGlobalConfig.tip_device_offline
            )
        }

        val initGalleryFragment = initFragment()
        val stack = Stack<AbsGalleryFragment<*>>()
        stack.push(initGalleryFragment)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(com.solvafen.gallery.R.id.container, initGalleryFragment)
                commit()
            }
        }
    }

    /**
     * Called on each view creation, restored or not, but its result is only attached to the
     * container when there is no saved state.
     */
    abstract fun initFragment(): AbsGalleryFragment<*>
}
