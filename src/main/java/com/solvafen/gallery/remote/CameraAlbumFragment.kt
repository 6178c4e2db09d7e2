/*
 * Defines one camera album page that builds its view model by reflection. Once the device is
 * connected, it subscribes to download state so that changed items in dataSource get redrawn. A
 * newInstance factory puts the tab position and an action label into the arguments.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseCameraAlbumFragment
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager

/**
 * 相机相册-每个Fragment
 */
class CameraAlbumFragment : BaseCameraAlbumFragment<CameraAlbumViewModel>() {

    private val TAG = "CameraAlbumFragment"

    private var haveObserveDownloadState = false // 只观察一次下载状态

    /**
     * Reflection requires CameraAlbumViewModel to have a public (LifecycleOwner, Context)
     * constructor, and the fragment itself is passed as the owner.
     */
    override fun bindViewModel(): CameraAlbumViewModel {
        return CameraAlbumViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, requireContext())
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // If the device is not connected, the subscription waits for a later resume. Once it is
        // made, the flag stops further resumes from adding a second observer.
        if (DeviceConnectManager.isConnected() && !haveObserveDownloadState) {
            haveObserveDownloadState =  true
            viewModel.observeDownloadState(dataSource) {
                notifyDataItemChanged(it)
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(position: Int = 0, action: String = ""): CameraAlbumFragment {
            val fragment = CameraAlbumFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("action", action)
            fragment.arguments = bundle
            return fragment
        }
    }
}
