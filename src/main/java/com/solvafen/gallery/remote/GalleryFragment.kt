/*
 * Gallery screen fragment that fills in AbsGalleryFragment with concrete pieces. A factory packs
 * launch options into the arguments bundle, the view model is built by reflection, and it hosts
 * the camera and local album group fragments.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.AbsGalleryFragment
import com.solvafen.gallery.base.BaseAlbumGroupFragment
import com.solvafen.gallery.base.BaseCameraAlbumGroupFragment
import com.solvafen.gallery.local.LocalAlbumGroupFragment

class GalleryFragment:AbsGalleryFragment<GalleryFragmentViewModel>(){
    companion object {

        /**
         * Stores each option under a fixed key (position, action, SHOW_NAVRETURN, container), so
         * any code reading the arguments must use the same keys; container has no default and must
         * always be passed.
         */
        @JvmStatic
        fun newInstance(
            position:Int = 0,
            action:String ="",
            showNavReturn:Boolean=false,
            container:Int
        ):GalleryFragment{

            val fragment = GalleryFragment()

            val bundle = Bundle()
            bundle.putInt("position",position)
            bundle.putString("action",action)
            bundle.putBoolean("SHOW_NAVRETURN",showNavReturn)
            bundle.putInt("container",container)

            fragment.arguments = bundle

            return fragment
        }
    }
    /**
     * Looks up the public (LifecycleOwner, Context) constructor by reflection, so changing that
     * signature fails at runtime with NoSuchMethodException; requireContext throws if the fragment
     * is not yet attached.
     */
    override fun provideViewModel(): GalleryFragmentViewModel {
        return GalleryFragmentViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, requireContext())
    }

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)
    }

    override fun initCameraAlbumGroupFragment(): BaseCameraAlbumGroupFragment<*> {
        return CameraAlbumGroupFragment.newInstance(0,"Camera")
    }

    override fun initLocalAlbumGroupFragment(): BaseAlbumGroupFragment<*> {
        return LocalAlbumGroupFragment.newInstance(0,"Local")
    }

}
