/*
 * Hosts the remote gallery: builds its view model reflectively, shows a GalleryFragment with
 * activity-container settings and applies immersive and dark-mode styling. On destroy it clears
 * gallery data held by DeviceProxy. Extra cleanup runs on destroy only while a device is connected
 * and the chip is ANMBAA200.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.AbsGalleryFragment
import com.solvafen.gallery.base.BaseGalleryActivity
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.event.RequestCloseCamWiFi
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.frame.channel.sendEvent
import com.camera.resource.GlobalThemeConfig

class GalleryActivity : BaseGalleryActivity<GalleryActivityViewModel>() {
    /**
     * Looks up the constructor taking a LifecycleOwner and a Context, and passes this activity as
     * both arguments.
     */
    override fun bindViewModel(): GalleryActivityViewModel {
        return GalleryActivityViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        this.immersive()
        this.darkMode(GlobalThemeConfig.darkMode)
    }

    override fun initFragment(): AbsGalleryFragment<*> {
        return GalleryFragment.newInstance(position, "fromActivity",true, CONTAINER_ACTIVITY)
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        DeviceProxy.clearGalleryHoldData()
        // When both checks pass, a RequestCloseCamWiFi event is sent and the cached camera and
        // local album store data are released; otherwise only clearGalleryHoldData runs.
        if (DeviceConnectManager.isConnected() && ChipManager.getInstance()
                .getSupportChip() == SupportChip.ANMBAA200
        ) {
            sendEvent(RequestCloseCamWiFi(1))
            Log.i("GalleryActivity", "退出相册清除缓存")
            CameraAlbumDataManager.releaseStoreData()
            LocalAlbumDataManager.releaseStoreData()
        }
    }
}
