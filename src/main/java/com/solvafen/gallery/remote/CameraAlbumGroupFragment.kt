/*
 * Hosts the camera album tabs: it builds one child page per configured remote tab, links the tab
 * bar to the ViewPager2 and requests SD card album data through the group view model while the
 * device is connected. The gallery strategy from DeviceProxy decides whether data is fetched once
 * for the whole group or per page on selection. hasOnLoadedDataByEvent gates the group-wide
 * request until refreshData or switchTo clears it.
 */
package com.solvafen.gallery.remote

import android.os.Bundle
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.base.AbsGalleryFragment
import com.solvafen.gallery.base.BaseCameraAlbumFragment
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.base.BaseCameraAlbumGroupFragment
import com.solvafen.gallery.datamodel.SmartTabBean
import com.solvafen.gallery.define.SupportRemoteTab
import com.solvafen.gallery.view.FileEditFuncMenu
import com.solvafen.gallery.view.SmartTabView
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

/**
 * 相机相册-主Group Fragment
 */
class CameraAlbumGroupFragment : BaseCameraAlbumGroupFragment<CameraAlbumGroupViewModel>() {

    private val TAG = "CameraAlbumGroupFragment"

    /**
     * Set after the all-data request is sent; while true, startRequestRemoteSDCategoryAllData
     * returns early. switchTo and refreshData clear it.
     */
    private var hasOnLoadedDataByEvent = false

    override fun bindLayout(): Int {
        return R.layout.fragment_remote_group
    }

    override fun provideViewPager(): ViewPager2 {
        return root.findViewById(R.id.viewPager2)
    }

    /**
     * Each call creates a new view model and stores it through CameraAlbumGroupViewModelShare so
     * other fragments can reach it. The check above only logs whether one was stored earlier.
     */
    override fun provideViewModel(): CameraAlbumGroupViewModel {
        if (CameraAlbumGroupViewModelShare.getShareViewModel() != null) {
            Log.i(TAG, "CameraAlbumGroupViewModel is Stored,return share ViewModel")
        }

        val shareViewModel = CameraAlbumGroupViewModel(this, requireContext())
        CameraAlbumGroupViewModelShare.storeShareViewModel(
            requireContext(),
            shareViewModel
        ) // 存储起来供给其他Fragment使用
        Log.i(TAG, "CameraAlbumGroupViewModel not Stored,return new ViewModel")
        return shareViewModel
    }

    /**
     * Pages follow the order of supportRemoteGallerySmartTab, the same list bound to the tab bar.
     * Each tab's type becomes the page's position argument, and a fixed label becomes its action.
     */
    override fun provideCameraChildFragment(): List<BaseChildAlbumFragment<*>> {
        val listFragment: MutableList<BaseChildAlbumFragment<*>> = mutableListOf()
        AlbumGlobalConfig.supportRemoteGallerySmartTab.forEach {
            when (it.type) {
                SupportRemoteTab.ALL -> {
                    listFragment.add(CameraAlbumFragment.newInstance(it.type, "ALL"))
                }
                SupportRemoteTab.VIDEO -> {
                    listFragment.add(CameraAlbumFragment.newInstance(it.type, "Video"))
                }
                SupportRemoteTab.PHOTO -> {
                    listFragment.add(CameraAlbumFragment.newInstance(it.type, "Photo"))
                }
                SupportRemoteTab.LOCK -> {
                    listFragment.add(CameraAlbumFragment.newInstance(it.type, "Lock"))
                }
                SupportRemoteTab.LIKE -> {
                    listFragment.add(CameraAlbumFragment.newInstance(it.type, "Like"))
                }
            }
        }
        return listFragment
    }

    /**
     * Runs only when the strategy disables the group-wide request but allows paging; in that case
     * every page selection reloads the selected page. For example, position 1 calls refreshData(1,
     * 2) through getCategoryTypeByTab.
     */
    override fun onPageSelectedCallback(position: Int) {
        Log.i(TAG, "onPageSelectedCallback:position:$position")
        if (DeviceConnectManager.isConnected()) {
            val galleryStrategy = DeviceProxy.getGalleryStrategy()
            if (!galleryStrategy.supportRequestAlbumAllDataInFragmentGroup
                && galleryStrategy.supportPagingLoading
            ) {
                Log.i(
                    TAG,
                    "方案策略配置不支持在Group Fragment中请求ALL分类相册数据时,且支持分页加载，则每次onPageSelectedCallback都进行加载"
                )
                // An active remote edit mode on the parent is handled before the reload.
                // parentFragment must be an AbsGalleryFragment, or the cast throws.
                val fragment = parentFragment as AbsGalleryFragment<*>
                if (fragment.editModeRemote) {
                    fragment.remoteEditMode()
                }
                val childFragment = childFragmentList[position] as BaseCameraAlbumFragment<*>
                childFragment.refreshData(1, getCategoryTypeByTab(position))
            }
        }
    }

    override fun provideEditView(): FileEditFuncMenu {
        return root.findViewById(R.id.viewMenuGroup)
    }

    override fun initNavTabView(viewPager: ViewPager2) {
        val tabView = root.findViewById<SmartTabView>(R.id.smartTabView)
        tabView.bindTab(AlbumGlobalConfig.supportRemoteGallerySmartTab)
        // The tab bar starts on index 0, and each tab switch moves the pager to the same index.
        tabView.initTab(0)
        tabView.addSwitchTabListener(object : SmartTabView.SwitchTabListener{
            override fun onTabSwitch(position: Int, smartTabData: SmartTabBean) {
                Log.i(TAG, "TabView 切换 position=$position")
                viewPager.setCurrentItem(position, false) // 切换时不带滑动动画
            }
        })
    }

    /**
     * The first visit starts a request only when the strategy allows loading all data at group
     * level, and the hasOnLoadedDataByEvent guard still applies.
     */
    override fun doFirstVisible() {
        Log.i(TAG, "FirstVisible")
        if (DeviceConnectManager.isConnected()) {
            // 如果允许在组分组中请求SD相机相册全部分类数据,则请求之
            if (DeviceProxy.getGalleryStrategy().supportRequestAlbumAllDataInFragmentGroup) {
                Log.i(TAG, "请求相机SD卡相册--5")
                startRequestRemoteSDCategoryAllData(false, 0, RequestRemoteAlbumTrigger.FirstRequest)
            }
        }
    }

    /**
     * Leaves edit mode and clears loaded data before forcing a new request. byHand and fragmentTag
     * do not change the call.
     */
    override fun refreshData(byHand: Boolean, fragmentTag: String) {
        cleanDataToUnEditMode()
        // Clearing the flag lets the request run again.
        hasOnLoadedDataByEvent = false
        startRequestRemoteSDCategoryAllData(false, 0, RequestRemoteAlbumTrigger.Refresh)
    }

    override fun cancelRequestGalleryDataTask() {
        viewModel.cancelRequestGalleryJob()
    }

    /**
     * Passes the category and four strategy flags to the view model, then sets the flag so that
     * repeated calls are ignored until it is cleared.
     */
    override fun startRequestRemoteSDCategoryAllData(
        isAuto: Boolean,
        @MediaCategory category: Int,
        @RequestRemoteAlbumTrigger trigger: Int
    ) {
        if (hasOnLoadedDataByEvent) return
        val galleryStrategy = DeviceProxy.getGalleryStrategy()
        viewModel.getRemoteGalleryData(
            category,
            galleryStrategy.updateEachTabWhenAllData,
            galleryStrategy.allDataContainLock,
            galleryStrategy.supportChannelEventNotifyUpdateEachTab,
            galleryStrategy.supportPagingLoading
        )
        hasOnLoadedDataByEvent = true
    }

    /**
     * Maps a tab position to a category value. Positions 1 and 2 swap, so 1 gives 2 and 2 gives 1,
     * while 0, 3 and 4 map to themselves. Any other position throws.
     */
    fun getCategoryTypeByTab(position: Int) : Int {
        return when (position) {
            0 -> {
                0
            }
            1 -> {
                2
            }
            2 -> {
                1
            }
            3 -> {
                3
            }
            4 -> {
                4
            }
            else -> {
                throw RuntimeException("未处理的Tab：$position")
            }
        }
    }

    /**
     * Reloads only if the first page has not reached its content state. The loading indicator
     * shows while the reload waits 500 ms and then one more handler post. Clearing the flag there
     * lets doFirstVisible send the request again.
     */
    override fun switchTo() {
        if (DeviceConnectManager.isConnected()) {
            if (!(childFragmentList[0] as BaseChildAlbumFragment<*>).isContentStatus()) { // 如果相机相册中的all分类之前没有刷新过数据
                showLoading()
                handler.postDelayed({
                    handler.post {
                        hasOnLoadedDataByEvent = false
                        doFirstVisible()
                        dismissLoading()
                    }
                }, 500)
            }
        }
    }

    companion object {

        /**
         * Stores position and action in the arguments bundle under the keys "position" and
         * "action".
         */
        @JvmStatic
        fun newInstance(position: Int = 0, action: String = ""): CameraAlbumGroupFragment {
            val fragment = CameraAlbumGroupFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("action", action)
            fragment.arguments = bundle
            return fragment
        }
    }
}
