/*
 * Hosts a two-page gallery: page 0 is a local album group and page 1 a camera album group, both in
 * a ViewPager2 that cannot be swiped and share one title bar. onViewCreated binds the views, reads
 * the launch arguments, builds both child fragments through abstract factories and wires clicks
 * and event receivers. Edit mode and select-all are tracked per page, so switching pages restores
 * that page's bar through showEditModeTab. localEditMode and remoteEditMode toggle a page, notify
 * its child group, clear its selection on exit and refresh the bar. A download badge follows an
 * uncompleted-task count published as live data.
 */
package com.solvafen.gallery.base

import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.core.dialog.showTips
import com.solvafen.core.event.ShowHideNavigationEvent
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.event.EventAllSelected
import com.solvafen.gallery.event.RemoteGalleryDataChangeEvent
import com.solvafen.gallery.event.UpdateSelectNumberEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.menu.AlbumMenu
import com.solvafen.gallery.remote.CONTAINER_ACTIVITY
import com.android.utilkit.extensions.clickWithDuration
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.badge.MaterialBadgeTextView
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.viewpager.VPFragmentCollectionAdapter
import com.obtafen.frame.channel.receiveEvent
import com.obtafen.frame.channel.sendEvent

/**
 * Subclasses supply the view model and both page fragments; the page order set in onViewCreated
 * fixes every index check below.
 */
abstract class AbsGalleryFragment<VM : AbsGalleryFragmentViewModel> : BaseAppFragment<VM>() {
    lateinit var viewPager: ViewPager2
    lateinit var viewActionReturn: ImageView
    lateinit var viewActionCancel: ImageView
    lateinit var viewTextTitle: TextView
    lateinit var viewArrowDown: ImageView
    lateinit var absLocalTopFragment: BaseAlbumGroupFragment<*>
    private lateinit var absCameraParentFragment: BaseCameraAlbumGroupFragment<*>
    lateinit var viewTitleNav: ConstraintLayout
    lateinit var viewActionEdit: ImageView
    lateinit var viewActionDownload: ImageView
    lateinit var viewBadgeDownload: MaterialBadgeTextView
    /**
     * Initial page read from arguments: 0 opens the local page, and any other value opens the
     * camera page.
     */
    private var position = 0
    private var showNavReturn = false
    /**
     * Compared with CONTAINER_ACTIVITY when leaving edit mode, to decide whether the return button
     * comes back.
     */
    var container = -1
    /**
     * Edit and select-all flags are kept separately for the local and camera pages, so each page
     * keeps its own state across page switches.
     */
    var editModeLocal = false
    var editModeRemote = false
    var selectedAllLocal = false
    var selectedAllRemote = false
    lateinit var viewSpaceBottom: Space

    private lateinit var action: String
    var haveCameraData = false
    var haveLocalData = false

    private fun setLocalTitle() {
        viewTextTitle.text = getString(R.string.nav_local)
    }

    private fun setCameraTitle() {
        viewTextTitle.text = getString(R.string.nav_camera)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_gallery
    }

    override fun bindViewModel(): VM {
        return provideViewModel()
    }

    abstract fun provideViewModel(): VM

    /**
     * Jumps to the page without animation; index 0 is the local group because it is added to the
     * adapter first.
     */
    private fun switchToLocalPhotoAlbum() {
        viewPager.setCurrentItem(0, false)
        setLocalTitle()
    }

    private fun switchToCameraPhotoAlbum() {
        viewPager.setCurrentItem(1, false)
        setCameraTitle()
    }


    abstract fun initLocalAlbumGroupFragment(): BaseAlbumGroupFragment<*>
    abstract fun initCameraAlbumGroupFragment(): BaseCameraAlbumGroupFragment<*>

    override fun onViewCreated(root: View) {
        viewActionReturn = root.findViewById(R.id.viewActionReturn)
        viewActionCancel = root.findViewById(R.id.viewActionCancel)
        viewTitleNav = root.findViewById(R.id.viewTitleNav)
        viewActionEdit = root.findViewById(R.id.viewActionSelect)
        viewPager = root.findViewById(R.id.viewPager2)
        viewActionDownload = root.findViewById(R.id.viewActionDownload)
        viewBadgeDownload = root.findViewById(R.id.viewBadgeDownload)
        viewTextTitle = root.findViewById(R.id.viewTextTitle)
        viewArrowDown = root.findViewById(R.id.viewArrowDown)
        viewSpaceBottom = root.findViewById(R.id.viewSpaceBottom)


        statusPadding(viewTitleNav,false)

        // With no arguments the defaults stay: local page, container -1 and no return button.
        arguments?.let {
            position = it.getInt("position",0)
            container = it.getInt("container",-1)
            action = it.getString("action","")
            showNavReturn = it.getBoolean("SHOW_NAVRETURN",false)

        }

        showNavReturn(showNavReturn)

        // A limit of 2 keeps both pages alive; with user input off, pages change only through the
        // switch methods.
        viewPager.offscreenPageLimit = 2
        viewPager.isUserInputEnabled = false
        val fragments =  ArrayList<Fragment>()

        // Insertion order defines the page indexes used by currentItem checks throughout.
        absLocalTopFragment = initLocalAlbumGroupFragment()
        absCameraParentFragment = initCameraAlbumGroupFragment()
        fragments.add(absLocalTopFragment)
        fragments.add(absCameraParentFragment)

        viewPager.adapter = VPFragmentCollectionAdapter(this).apply {
            addFragments(fragments)
        }

        // For example, position 5 is not 0, so the camera page opens.
        if (position == 0) {
            switchToLocalPhotoAlbum()
        } else {
            switchToCameraPhotoAlbum()
        }


        // the first selection comes from the initial page switch above and is skipped
        var isInit = true

        // Each later page change rebuilds the bar from that page's edit flag, e.g. leaving an
        // editing local page for a non-editing camera page restores the normal bar.
        viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(index: Int) {
                super.onPageSelected(index)
                if (isInit) {
                    isInit = false
                    return
                }
                if (index == 0) {
                    showEditModeTab(editModeLocal)
                } else if (index == 1) {
                    showEditModeTab(editModeRemote)
                }
            }
        })

        // Throttled to one click per 500 ms; it flips the current page's select-all flag, swaps
        // the icon and forwards the new state to that page's group.
        viewActionEdit.clickWithDuration(500) {

            //local
            if (viewPager.currentItem == 0) {
                if (editModeLocal) {
                    if (selectedAllLocal) {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
                        notifySelectAll(false)
                        selectedAllLocal = false
                    } else {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_select)
                        notifySelectAll(true)
                        selectedAllLocal = true
                    }
                } else {
                    // The select-all button is expected to be reachable only in edit mode; a click
                    // outside it throws.
                    throw RuntimeException("本地相册未处于编辑模式但全选/反选按钮可以点击！")
                }
            }

            //remote
            if (viewPager.currentItem == 1) {
                if (editModeRemote) {
                    if (selectedAllRemote) {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
                        notifySelectAll(false)
                        selectedAllRemote = false
                    } else {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_select)
                        notifySelectAll(true)
                        selectedAllRemote = true
                    }
                } else {
                    throw RuntimeException("相机SD卡相册未处于编辑模式但全选/反选按钮可以点击！")
                }
            }
        }

        // Cancel toggles edit mode, which here always means leaving it, because the cancel icon is
        // shown only in edit mode.
        viewActionCancel.clickWithDuration(500) {
            switchEditMode()
        }

        viewTextTitle.setOnClickListener {
            showArrowMenu(viewPager.currentItem)
        }
        viewArrowDown.setOnClickListener {
            showArrowMenu(viewPager.currentItem)
        }

        // The download list opens only while a camera is connected; otherwise a tip with the
        // offline icon is shown.
        viewActionDownload.clickWithDuration(1000) {
            if (DeviceConnectManager.isConnected()) {
                viewModel.gotoDownloadList()
            } else {
                childFragmentManager.showTips(requireContext(), "Please connect your camera then check", topTipIcon = AlbumGlobalConfig.tip_device_offline)
            }
        }

        viewBadgeDownload.clickWithDuration(1000) {
            if (DeviceConnectManager.isConnected()) {
                viewModel.gotoDownloadList()
            } else {
                childFragmentManager.showTips(requireContext(), "Please connect your camera then check", topTipIcon = AlbumGlobalConfig.tip_device_offline)
            }
        }

        viewActionReturn.setOnClickListener {
            requireActivity().finish()
        }
        // Count collection starts in the view model before the observer is attached; the observer
        // is bound to the view lifecycle, so it stops when the view is destroyed.
        viewModel.collectUnCompleteDownloadCount()
        CameraALiveDataManager.unCompleteTaskSizeLiveData.observe(viewLifecycleOwner) {
            showDownloadingNumber(it)
        }

        // Only records whether the camera has data.
        receiveEvent<RemoteGalleryDataChangeEvent> { event ->
            haveCameraData = event.haveRemoteData
            val index = viewPager.currentItem
        }

        // While items are selected, the title shows the nav_selected text plus the count, and the
        // arrow is hidden.
        receiveEvent<UpdateSelectNumberEvent> { event ->
            viewTextTitle.text = "${getString(R.string.nav_selected)} ${event.selectedNumber}"
            viewArrowDown.clearAnimation()
            viewArrowDown.gone()
        }

        // Lets a child report that every item is or is not selected, so the current page's flag
        // and the toggle icon stay in step with manual selections.
        receiveEvent<EventAllSelected> { event ->
            val all = event.all
            if (viewPager.currentItem == 0) {
                selectedAllLocal = all
            }
            if (viewPager.currentItem == 1) {
                selectedAllRemote = all
            }
            if (all) {
                viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_select)
            } else {
                viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
            }
        }

    }

    /**
     * Routes to the group of the page now shown; any other index does nothing.
     */
    private fun notifySelectAll(enableAll: Boolean) {
        if (viewPager.currentItem == 0) {
            absLocalTopFragment.notifySelectAll(enableAll)
        } else if (viewPager.currentItem == 1) {
            absCameraParentFragment.notifySelectAll(enableAll)
        }
    }

    /**
     * currentItem is read again for each check, but toggling does not change the page, so at most
     * one branch runs.
     */
    fun switchEditMode() {
        if (viewPager.currentItem == 0) {
            localEditMode()
        }
        if (viewPager.currentItem == 1) {
            remoteEditMode()
        }
    }

    /**
     * A count of 0 hides the badge. Counts above 99 show "99+": 150 becomes "99+", while 42 shows
     * 42. The icon and badge are made visible only when the current page is not in edit mode, so
     * they never cover the edit bar.
     */
    private fun showDownloadingNumber(number: Int) {
        if (number == 0) {
            viewBadgeDownload.visibility = View.GONE
            viewBadgeDownload.setBadgeCount(number)
        } else {
            if (!(if (viewPager.currentItem == 0) editModeLocal else editModeRemote)) {
                viewActionDownload.visibility = View.VISIBLE
                viewBadgeDownload.visibility = View.VISIBLE
            }
            if (number > 99) {
                viewBadgeDownload.setBadgeCount("99+")
            } else {
                viewBadgeDownload.setBadgeCount(number)
            }
        }
    }

    /**
     * Entering edit mode shows edit and cancel, hides return, download, badge and arrow, blocks
     * title clicks and sends ShowHideNavigationEvent(false). Leaving reverses this, but shows the
     * badge only for a positive count and the return button only for CONTAINER_ACTIVITY.
     */
    internal fun showEditModeTab(isEdited: Boolean) {

        //进入编辑模式
        if (isEdited) {
            viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
            viewActionEdit.visibility = View.VISIBLE
            viewActionCancel.visibility = View.VISIBLE
            viewActionReturn.visibility = View.GONE
            viewActionDownload.visibility = View.GONE
            viewBadgeDownload.visibility = View.GONE
            viewArrowDown.clearAnimation()
            viewArrowDown.gone()
            viewTextTitle.isClickable = false
            viewSpaceBottom.gone()
            sendEvent(ShowHideNavigationEvent(false))

        } else {

            viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
            viewActionEdit.visibility = View.GONE
            viewActionCancel.visibility = View.GONE
            if (container == CONTAINER_ACTIVITY){
                viewActionReturn.visibility = View.VISIBLE
            }else{
                viewActionReturn.visibility = View.GONE
            }
            viewActionDownload.visibility = View.VISIBLE
            if (viewBadgeDownload.number > 0) {
                viewBadgeDownload.visibility = View.VISIBLE
            }
            viewArrowDown.visible()
            viewTextTitle.isClickable = true
            // The bottom space comes back only when the return button was not requested at launch,
            // matching showNavReturn.
            if (!showNavReturn){
                viewSpaceBottom.visible()
            }
            sendEvent(ShowHideNavigationEvent(true))

        }

    }

    /**
     * The child is told the new mode before its menus change. On exit, select-all is cleared,
     * LocalAlbumDataManager drops the selection and the title replaced by the selected count is
     * restored; the bar is updated last.
     */
    fun localEditMode() {
        editModeLocal = !editModeLocal
        absLocalTopFragment.notifyEditMode(editModeLocal)
        //通知各编辑视图模式
        absLocalTopFragment.showEditViewMenu(editModeLocal)
        if (!editModeLocal) {
            selectedAllLocal = false
            LocalAlbumDataManager.releaseSelectData()
            setLocalTitle()
        }

        showEditModeTab(editModeLocal)
    }

    /**
     * Mirrors localEditMode for the camera page, clearing selection in CameraAlbumDataManager on
     * exit.
     */
    fun remoteEditMode() {
        editModeRemote = !editModeRemote
        absCameraParentFragment.notifyEditMode(editModeRemote)
        //通知各编辑视图模式
        absCameraParentFragment.showEditViewMenu(editModeRemote)
        if (!editModeRemote) {
            selectedAllRemote = false
            CameraAlbumDataManager.releaseSelectData()
            setCameraTitle()
        }

        showEditModeTab(editModeRemote)
    }

    /**
     * Opens the album menu with the current page focused; choosing 0 or 1 switches pages, and the
     * camera choice also calls switchTo on the camera group.
     */
    private fun showArrowMenu(focusItemPosition: Int) {
        AlbumMenu.showAlbumMenuSelectDialog(requireContext(),childFragmentManager,viewArrowDown,viewTitleNav,true,focusItemPosition,R.color.black,AlbumGlobalConfig.lightTextColor){ position,text->
            when(position){
                0->{
                    switchToLocalPhotoAlbum()
                }
                1->{
                    switchToCameraPhotoAlbum()
                    absCameraParentFragment.switchTo()
                }
            }
        }
    }

    override fun setThemeStyle(): Int? {
        return AlbumGlobalConfig.themeGalleryStyle
    }

    /**
     * Both managers drop their selections so that no selection outlives this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        CameraAlbumDataManager.releaseSelectData()
        LocalAlbumDataManager.releaseSelectData()
    }


    /**
     * The return button and the bottom space are shown as alternatives, never both at once.
     */
    private fun showNavReturn(showNavReturn: Boolean) {
        if (showNavReturn){
            viewActionReturn.visible()
            viewSpaceBottom.gone()
        }else{
            viewActionReturn.gone()
            viewSpaceBottom.visible()
        }
    }
    /**
     * Sets the edit icon's visibility directly, without touching the edit or select-all flags.
     */
    fun showEditableIcon(show:Boolean){
        if (show){
            viewActionEdit.visible()
        }else{
            viewActionEdit.gone()
        }
    }
}
