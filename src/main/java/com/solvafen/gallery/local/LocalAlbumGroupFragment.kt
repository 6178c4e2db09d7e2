/*
 * Hosts the local gallery's tabbed albums: a ViewPager2 of LocalAlbumFragment pages, one per tab
 * configured in AlbumGlobalConfig, plus a tab bar and an edit menu handed to
 * BaseAlbumGroupFragment. Media loading runs through LocalCameraAlbumGroupViewModel, and the
 * results arrive as per-tab events that are pushed into pages by fixed index. The first load waits
 * for the pager's first global layout and then checks read/write storage permission. With
 * permission the album loads; without it, either a permission prompt or a denied state is shown,
 * depending on whether doFirstVisible has already run. refreshData reloads on demand and requires
 * the permission to be held already.
 */
package com.solvafen.gallery.local

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.viewpager2.widget.ViewPager2
import com.solvafen.core.event.RwritePermissionsChangeEvent
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.RWPermission
import com.solvafen.gallery.base.AbsGalleryFragment
import com.solvafen.gallery.base.BaseAlbumGroupFragment
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.define.SupportLocalTab
import com.solvafen.gallery.dialog.RWCheck
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.remote.GalleryFragment
import com.solvafen.gallery.view.FileEditFuncMenu
import com.solvafen.gallery.view.SmartTabView
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.frame.hasRWPermission
import com.obtafen.frame.channel.receiveEventLive
import com.landerex.actioncamera.gallery.local.LocalCameraAlbumGroupViewModel
import com.landerex.actioncamera.gallery.local.OnLoadLocalAllMediaProcessEvent
import com.landerex.actioncamera.gallery.local.OnLoadLocalLikeMediaProcessEvent
import com.landerex.actioncamera.gallery.local.OnLoadLocalLockedMediaProcessEvent
import com.landerex.actioncamera.gallery.local.OnLoadLocalPhotoMediaProcessEvent
import com.landerex.actioncamera.gallery.local.OnLoadLocalVideoMediaProcessEvent
import com.landerex.actioncamera.gallery.local.OnNotFoundLocalMediaProcessEvent

class LocalAlbumGroupFragment :
    BaseAlbumGroupFragment<LocalCameraAlbumGroupViewModel>() {
    /**
     * Set to true once the pager's first global layout callback has run; it is never reset here.
     */
    private var viewPagerOnGlobalLayout = false

    /**
     * Becomes true when a load's finishLoad callback fires, and is set back to false when the
     * first layout finds no storage permission.
     */
    var initLoaded:Boolean = false
    /**
     * Set by doFirstVisible and cleared in onFragmentDestroy; at first layout it decides between
     * prompting for permission and showing the denied state.
     */
    private var isFirstVisible = false

    companion object {
        /**
         * Stores position and action in the arguments Bundle under the keys "position" and
         * "action", so they are restored when the system re-creates the fragment.
         */
        @JvmStatic
        fun newInstance(position: Int = 0, action: String = ""): LocalAlbumGroupFragment {
            val fragment = LocalAlbumGroupFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putString("action", action)
            fragment.arguments = args
            return fragment
        }
    }

    var TAG = "LocalAlbumGroupFragment"

    override fun bindLayout(): Int = R.layout.fragment_local_ablum_group
    override fun provideViewPager(): ViewPager2 = root.findViewById(R.id.viewPager2)
    override fun provideEditView(): FileEditFuncMenu {
        return root.findViewById(R.id.viewMenuGroup)
    }

    override fun setEditMenuFunction(): List<BottomMenuItem> {
        return AlbumGlobalConfig.albumLocalTabBottomMenu
    }

    override fun setThemeStyle(): Int? {
        // A themeGalleryStyle of -1 means no custom style is set, so the built-in
        // ThemeGalleryStyle is used.
        return if (AlbumGlobalConfig.themeGalleryStyle == -1) R.style.ThemeGalleryStyle else AlbumGlobalConfig.themeGalleryStyle
    }

    override fun provideCameraChildFragment(): List<BaseChildAlbumFragment<*>> {
        val list: MutableList<BaseChildAlbumFragment<*>> = mutableListOf()
        // Builds one page per configured tab, in the config's order; each page gets the tab type
        // and a fixed name string.
        AlbumGlobalConfig.supportLocalGallerySmartTab.forEach {
            when (it.type) {
                SupportLocalTab.ALL -> {
                    list.add(LocalAlbumFragment.newInstance(it.type, "ALL"))
                }
                SupportLocalTab.VIDEO -> {
                    list.add(LocalAlbumFragment.newInstance(it.type, "Video"))
                }
                SupportLocalTab.PHOTO -> {
                    list.add(LocalAlbumFragment.newInstance(it.type, "Photo"))
                }
                SupportLocalTab.LOCK -> {
                    list.add(LocalAlbumFragment.newInstance(it.type, "Lock"))
                }
                SupportLocalTab.LIKE -> {
                    list.add(LocalAlbumFragment.newInstance(it.type, "Like"))
                }
            }
        }
        return list
    }

    override fun onPageSelectedCallback(position: Int) {
        Log.i(TAG, "onPageSelectedCallback:position:$position")
    }

    override fun doFirstVisible() {
        isFirstVisible = true
    }

    override fun provideViewModel(): LocalCameraAlbumGroupViewModel {
        if (LocalAlbumGroupViewModelShare.getShareViewModel() != null) {
            Log.i(TAG, "LocalAlbumGroupViewModel is Stored,return share ViewModel")
        }
        // The existence check above only logs; execution always continues, builds a fresh view
        // model and stores it for sharing.
        val viewModel = LocalCameraAlbumGroupViewModel(this, requireContext())
        LocalAlbumGroupViewModelShare.storeShareViewModel(requireContext(), viewModel)
        Log.i(TAG, "LocalAlbumGroupViewModel not Stored,return new ViewModel")
        return viewModel
    }

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)


        // Each load event feeds one page by a fixed index (ALL 0, Photo 1, Video 2, Lock 3, Like
        // 4), which does not depend on the order of supportLocalGallerySmartTab.
        receiveEventLive<OnLoadLocalAllMediaProcessEvent> {
            Log.i(TAG, "刷新本地相册之ALL Tab数据")
            notifyRenderAlbum(0, it.allMedia, false)
        }
        receiveEventLive<OnLoadLocalVideoMediaProcessEvent> {
            Log.i(TAG, "刷新本地相册之Video Tab数据")
            notifyRenderAlbum(2, it.videoMedia, false)
        }
        receiveEventLive<OnLoadLocalPhotoMediaProcessEvent> {
            Log.i(TAG, "刷新本地相册之Photo Tab数据")
            notifyRenderAlbum(1, it.photoMedia, false)
        }
        receiveEventLive<OnLoadLocalLockedMediaProcessEvent> {
            Log.i(TAG, "刷新本地相册之Lock Tab数据")
            notifyRenderAlbum(3, it.lockedMedia, false)
        }
        receiveEventLive<OnLoadLocalLikeMediaProcessEvent> {
            Log.i(TAG, "刷新本地相册之Love Tab数据")
            notifyRenderAlbum(4, it.likeMedia, false)
        }

        receiveEventLive<OnNotFoundLocalMediaProcessEvent> {
            Log.i(TAG, "没有发现相册")
            notifyNotFoundRemoteSDAlbumData()
        }

        receiveEventLive<DeleteLocalFileEventChannel> {
            it.deletedMediaList
            (parentFragment as GalleryFragment).container

            // After a local delete every page is told to redraw, not only the page that held the
            // deleted items.
            childFragmentList.forEach { fragment ->
                fragment.notifyDataSetChanged()
            }
        }

        receiveEventLive<RwritePermissionsChangeEvent> {
            // Loss of permission is only logged here; the pages are not switched to the denied
            // state.
            if (!it.hasRW) {
                Log.i(TAG, "没有读写权限")
            }
        }


        // Handles a device that was already connected before this view existed; the LiveData below
        // handles later connections, so both paths can call observeDownload.
        if (DeviceConnectManager.isConnected()) {
            viewModel.observeDownload()
        }
        CameraALiveDataManager.connectSuccessLiveData.observe(viewLifecycleOwner) {
            Log.i(TAG, "监听到设备连接成功 观察观察下载任务")
            viewModel.observeDownload()
        }

        // The first album load is deferred to the pager's first layout pass.
        viewPager.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes this block run once per view, so later layouts
                // do not reload.
                viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewPagerOnGlobalLayout = true
                Log.i(
                    TAG,
                    "onViewCreated -- viewPager.addOnGlobalLayoutListener onGlobalLayout"
                )
                val hasRw = requireContext().hasRWPermission()
                if (hasRw) {
                    Log.i(
                        TAG,
                        "onViewCreated -- hasRw:$hasRw 有读写权限，获取本地相册"
                    )
                    // The start callback shows the loading state; finishLoad only marks
                    // initLoaded, since rendering happens in the event handlers registered above.
                    viewModel.loadCameraLocalAlbum(startLoad = {
                        //本地相册 数据回调
                        notifyLoading()
                    }, finishLoad = {
                        initLoaded = true

                    })

                } else {
                    initLoaded = false
                    Log.i(
                        TAG,
                        "onViewCreated -- hasRw:$hasRw 无权限,显示无权限ViewState状态"
                    )
                    // If doFirstVisible has already run, the user sees a loading state and the
                    // permission dialog; otherwise the pages go straight to the denied state
                    // without a prompt.
                    if (isFirstVisible) {
                        //只有可见性才能显示Loading 视图
                        notifyLoading()
                        popDialogRequestRWPermission()
                    } else {
                        notifyDeniedRWPermission()
                    }
                }

            }

        })
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Cleared so that a re-created view does not assume it has already been shown.
        isFirstVisible = false
        CameraALiveDataManager.connectSuccessLiveData.removeObservers(this)
    }

    override fun initNavTabView(viewPager: ViewPager2) {
        val smartTabView: SmartTabView = root.findViewById(R.id.smartTabView)
        smartTabView.bindTab(AlbumGlobalConfig.supportLocalGallerySmartTab)
        // The tab bar starts on tab 0 and drives the pager with a smooth scroll; this listener
        // only passes tab changes to the pager, not the other way.
        smartTabView.initTab(0)

        smartTabView.addSwitchTabListener { position, _ ->
            viewPager.setCurrentItem(position, true)
        }
    }

    override fun isLocalGallery() = true


    fun notifyDeniedRWPermission() {
        // Casts each page to LocalAlbumFragment, which is the only page type that
        // provideCameraChildFragment creates.
        childFragmentList.forEach {
            (it as LocalAlbumFragment).onDeniedRWPermissionEvent()
        }
    }

    override fun refreshData(byHand: Boolean, fragmentTag: String) {
        Log.i("LoadLocalAlbum", "begin loadAllData -----------------------")
        // Stored data is cleared before reloading; if the parent gallery is in local edit mode, it
        // re-enters that mode, otherwise the selection is dropped and edit mode is turned off.
        viewModel.releaseLocalStoreData()
        val galleryFragment = parentFragment as AbsGalleryFragment<*>
        if (galleryFragment.editModeLocal) {
            galleryFragment.localEditMode()
        } else {
            LocalAlbumDataManager.releaseSelectData()
            //相册重置编辑模式
            notifyEditMode(false)
        }

        val hasRWPermission = requireContext().hasRWPermission()
        Log.i(TAG, "hasRw:$hasRWPermission")
        if (hasRWPermission) {
            // The first-layout path passes no value and the dialog path passes 0, whereas this
            // reload passes 1500L as the first argument.
            viewModel.loadCameraLocalAlbum(1500L,
                startLoad = {
                    //相册数据回调
                    notifyLoading()
                },
                finishLoad = {
                    //相册加载完毕
                    initLoaded = true
                })

        } else {
            // Callers must confirm storage permission before calling refreshData; without it this
            // throws instead of showing the denied state.
            throw RuntimeException("请确保先获取存储权限")
        }
    }

    fun popDialogRequestRWPermission() {

        // Runs in two steps: an in-app reminder dialog, then the permission request itself.
        // Declining at either step leaves the pages in the denied state.
        RWCheck.showRemindAgreeRWPermForDownloadFile(requireContext(), childFragmentManager) {
            if (!it) {
                //用户不同意权限
                notifyDeniedRWPermission()
                return@showRemindAgreeRWPermForDownloadFile
            }
            // Only a granted request triggers a load. A rejection shows the denied state.
            RWPermission.applyRwPermission(requireContext(), {
                //允许
                viewModel.loadCameraLocalAlbum(0, startLoad = {
                    //相册数据回调
                    notifyLoading()
                }, finishLoad = {
                    //相册加载完毕
                    initLoaded = true
                })
            }, { _, _ ->
                //拒绝权限申请
                notifyDeniedRWPermission()

            })
        }
    }

}
