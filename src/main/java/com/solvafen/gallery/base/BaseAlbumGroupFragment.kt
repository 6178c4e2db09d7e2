/*
 * Hosts a set of album tab fragments in a ViewPager2 and connects the multi-select bottom edit
 * menu to file operations. Subclasses supply the pager, the child fragments, the edit view, the
 * menu items and the local or online flag. onViewCreated pulls these in a fixed order before it
 * builds the adapter and the menu callbacks. The isLocal flag decides which shared selection list,
 * LocalAlbumDataManager or CameraAlbumDataManager, each menu action reads. The notify methods pass
 * parent events to every child, except album rendering, which goes to one child chosen by
 * category.
 */
package com.solvafen.gallery.base

import android.util.Log
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.fileoperation.Delete
import com.solvafen.gallery.fileoperation.Like
import com.solvafen.gallery.fileoperation.Lock
import com.solvafen.gallery.fileoperation.Share
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.view.AlbumItemView
import com.solvafen.gallery.view.FileEditFuncMenu
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.viewpager.VPFragmentCollectionAdapter

/**
 * 相册组合Fragment
 */
abstract class BaseAlbumGroupFragment<VM: BaseAlbumOperationViewModel>: BaseAppFragment<VM>() {

    /**
     * Delegates to provideViewModel so each subclass decides the concrete VM.
     */
    override fun bindViewModel(): VM { return provideViewModel() }

    /**
     * 绑定VM
     */
    abstract fun provideViewModel(): VM

    /**
     * 每个Tab页面的Fragment
     */
    lateinit var childFragmentList: List<BaseChildAlbumFragment<*>>

    /**
     * ViewPage容器
     */
    protected lateinit var viewPager: ViewPager2

    /**
     * 本地和在线相册指定页
     */
    protected var position: Int = 0

    /**
     * 页面参数中传入的动作
     */
    protected lateinit var action: String


    override fun onViewCreated(root: View) {
        // Without arguments, position stays 0 and action stays uninitialized, so reading action
        // later would throw.
        arguments?.run {
            position = getInt("position",0)
            action = getString("action","")
        }

        // The providers run before anything uses their results, and initEditMenu at the end relies
        // on editMenuView, isLocal and bottomMenuItemArray being set here.
        childFragmentList = provideCameraChildFragment()
        viewPager = provideViewPager()
        // Swiping is disabled, so pages change only through code that sets the current item.
        viewPager.isUserInputEnabled = false
        editMenuView = provideEditView()
        isLocal = isLocalGallery()
        bottomMenuItemArray = setEditMenuFunction()

        initNavTabView(viewPager)

        val fragmentCollectionAdapter = VPFragmentCollectionAdapter(this)
        fragmentCollectionAdapter.addFragments(childFragmentList)

        viewPager.adapter = fragmentCollectionAdapter
        viewPager.setCurrentItem(position)
        // Keeps every child page alive off screen; an empty child list would make this 0, which
        // ViewPager2 rejects.
        viewPager.offscreenPageLimit = childFragmentList.size

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                onPageSelectedCallback(position)
            }
        })
        initEditMenu()
    }

    abstract fun initNavTabView(viewPager: ViewPager2)
    abstract fun onPageSelectedCallback(position: Int)

    abstract fun isLocalGallery(): Boolean

    /**
     * 提供相册Tab子Fragment
     */
    abstract fun provideCameraChildFragment(): List<BaseChildAlbumFragment<*>>
    abstract fun provideViewPager(): ViewPager2

    protected lateinit var editMenuView: FileEditFuncMenu
    abstract fun provideEditView(): FileEditFuncMenu

    abstract fun setEditMenuFunction(): List<BottomMenuItem>

    var isLocal: Boolean = false
    lateinit var bottomMenuItemArray: List<BottomMenuItem>

    /**
     * 在线相册默认多选批量下载和批量删除，本地相册默认多选批量分享和批量删除
     */
    private fun initEditMenu(){
        // The host must be an AbsGalleryFragment, or this cast throws while the view is being
        // created.
        val parentFragment = getParentFragment() as AbsGalleryFragment<*>
        editMenuView.setUpMenu(bottomMenuItemArray)
        // The five lambdas handle download, share, delete, lock and like in that order. Each reads
        // the selection list of the matching data manager, and most copy it into a new list before
        // passing it on.
        editMenuView.addMenuEventCallback({
            if (isLocal) {
                // Download is offered only for online albums, so a local menu that includes it
                // fails here.
                throw RuntimeException("本地文件不支持下载，请检查菜单配置")
            } else {
                val downFiles = ArrayList<MediaInfo>()
                downFiles.addAll(CameraAlbumDataManager.selectMediaList)
                viewModel.downloadFile(childFragmentManager, downFiles)
                // Edit mode is left 500 ms later, after the download has been started.
                handler.postDelayed({ parentFragment.switchEditMode() }, 500)
            }
        }, {
            if (!isLocal) {
                throw RuntimeException("在线文件不支持分享，请检查菜单配置")
            } else {
                Share.shareLocalFile(requireActivity(), LocalAlbumDataManager.selectMediaList)
                // Edit mode is left at once after the share is handed to the system.
                parentFragment.switchEditMode()
            }
        }, {
            if (isLocal) {
                val delFiles = ArrayList<MediaInfo>()
                delFiles.addAll(LocalAlbumDataManager.selectMediaList)
                Delete.deleteLocalFile(
                    requireContext(),
                    viewModel.scope,
                    childFragmentManager,
                    delFiles
                ) { parentFragment.switchEditMode() }
            } else {
                val delFiles = ArrayList<MediaInfo>()
                delFiles.addAll(CameraAlbumDataManager.selectMediaList)
                // The first result callback is ignored, and only the second one leaves edit mode.
                Delete.deleteRemoteFile(
                    requireContext(),
                    viewModel.scope,
                    childFragmentManager,
                    delFiles,
                    { successList, failedList -> },
                    { successList, failedList -> parentFragment.switchEditMode() }
                )
            }
        }, {
            if (isLocal) {
                // Lock does nothing for local albums, and edit mode stays on.
                return@addMenuEventCallback
            } else {
                val operateFiles = ArrayList<MediaInfo>()
                operateFiles.addAll(CameraAlbumDataManager.selectMediaList)
                // A value of 1 means lock, and any other value means unlock.
                val isEnableProtect = it == 1
                val lockFiles = ArrayList<MediaInfo>()
                if (isEnableProtect) {    //下锁
                    // Only files whose state would change are sent: locking 3 selected files, 1 of
                    // them already locked, passes 2.
                    lockFiles.addAll(operateFiles.filter { !it.isLock })
                } else {                //解锁

                    lockFiles.addAll(operateFiles.filter { it.isLock })
                }
                Lock.lockFile(
                    viewModel.scope,
                    requireContext(),
                    childFragmentManager,
                    false,
                    isEnableProtect,
                    lockFiles
                )
                // Edit mode is left right after the lock is started, without waiting for its
                // result.
                parentFragment.switchEditMode()
            }
        }, {
            if (isLocal) {
                return@addMenuEventCallback
            } else {
                val operateFiles = ArrayList<MediaInfo>()
                operateFiles.addAll(CameraAlbumDataManager.selectMediaList)
                // A value of 1 means like, and any other value means unlike. As with lock, only
                // files whose state would change are passed on.
                val isEnableLove = it == 1
                val loveFiles = ArrayList<MediaInfo>()
                if (isEnableLove) {    //like
                    loveFiles.addAll(operateFiles.filter { !it.isLove })
                } else {                //dislike
                    loveFiles.addAll(operateFiles.filter { it.isLove })
                }
                Like.likeFile(
                    viewModel.scope,
                    requireContext(),
                    childFragmentManager,
                    false,
                    isEnableLove,
                    loveFiles
                )
                parentFragment.switchEditMode()
            }
        })
    }

    /**
     * 第一次进入界面时调用
     */
    abstract fun doFirstVisible()

    /**
     * Runs the subclass hook after the base first-visible handling.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        doFirstVisible()
    }

    /**
     * 显示编辑菜单
     */
    fun showEditViewMenu(show: Boolean) {
        Log.i("showEditViewMenu", "------show-------：$show")
        // Visibility is written only when it differs from the requested state.
        val isShow = editMenuView.visibility == View.VISIBLE
        if (isShow != show) {
            editMenuView.visibility = if (!show) View.GONE else View.VISIBLE
        }

        // The host's page 0 is the local album and page 1 the online album; on any other page only
        // the menu visibility changes.
        when ((parentFragment as AbsGalleryFragment<*>).viewPager.currentItem) {
            0 -> {
                //本地相册
                val editModeLocal = (parentFragment as AbsGalleryFragment<*>).editModeLocal
                // The host's edit-mode method is called only when its current flag differs from
                // show, so calling this twice with the same value changes nothing.
                if (show) {
                    if (!editModeLocal) (parentFragment as AbsGalleryFragment<*>).localEditMode()
                } else {
                    if (editModeLocal) (parentFragment as AbsGalleryFragment<*>).localEditMode()
                }
            }
            1 -> {
                //在线相册
                val editModeRemote = (parentFragment as AbsGalleryFragment<*>).editModeRemote
                if (show) {
                    if (!editModeRemote) (parentFragment as AbsGalleryFragment<*>).remoteEditMode()

                } else {
                    if (editModeRemote) (parentFragment as AbsGalleryFragment<*>).remoteEditMode()
                }
            }
        }
    }

    /**
     * Tells every child that album loading has started.
     */
    fun notifyLoading() {
        for (child in childFragmentList) {
            child.onLoadingAlbum()
        }
    }

    fun notifyEditMode(isEditMode: Boolean) {
        for (child in childFragmentList) {
            child.onEditMode(isEditMode)
        }
    }

    fun notifyItemSelectUpdateUI(
        view: AlbumItemView,
        mediaInfo: MediaInfo,
        position: Int,
        selected: Boolean
    ) {
        for (child in childFragmentList) {
            child.onItemSelectUpdate(view,mediaInfo,position,selected)
        }
    }

    /**
     * Every child receives the date key of the group to clear.
     */
    fun notifyGroupAllUnSelect(dateYMD: Long) {
        for(child in childFragmentList){
            child.onClearGroupSelect(dateYMD)
        }
    }

    fun notifyRenderAlbum(
        @MediaCategory cate: Int,
        mediaList: List<Any>,
        isPaged: Boolean
    ) {
        // Categories map to child indexes 0→0, 1→2, 2→1, 3→3, 4→4. Categories 3 and 4 need at
        // least five children, and any other category is ignored.
        when (cate) {
            0 -> {
                childFragmentList[0].onRenderAlbumData(cate, mediaList,isPaged)
            }
            1 -> {
                childFragmentList[2].onRenderAlbumData(cate, mediaList,isPaged)
            }
            2 -> {
                childFragmentList[1].onRenderAlbumData(cate, mediaList,isPaged)
            }
            3 -> {
                childFragmentList[3].onRenderAlbumData(cate, mediaList,isPaged)
            }
            4 -> {
                childFragmentList[4].onRenderAlbumData(cate, mediaList,isPaged)
            }
        }
    }

    /**
     * Every child gets the same group selection data, including the group's date key and position.
     */
    fun notifySelectAlbumGroup(select: Boolean, dateYmd:Long,groupPosition:Int,selectGroup: List<MediaInfo>) {
        for (child in childFragmentList) {
            child.onReceiveNotifySelectAlbumGroup(select, dateYmd,groupPosition,selectGroup)
        }
    }

    fun notifySelectAll(enableAll: Boolean) {
        for (child in childFragmentList) {
            child.onReceiveNotifySelectAll(enableAll)
        }
    }

    fun notifyNotFoundRemoteSDAlbumData() {
        // The empty state is shown 1500 ms later. The isAdded check stops getString from running
        // once the fragment is detached.
        handler.postDelayed({
            // the album may have been left meanwhile
            if (!isAdded) return@postDelayed
            for (child in childFragmentList) {
                child.showStateEmpty(
                    AlbumGlobalConfig.viewstate_empty_img,
                    getString(R.string.viewstate_no_files_found)
                )
            }
        }, 1500)
    }

    fun notifyNotFoundAlbumDataBySdcardNotAvailable() {
        // Same as the remote case, but after 1000 ms and with the no-SD-card image and text.
        handler.postDelayed({
            if (!isAdded) return@postDelayed
            for (child in childFragmentList) {
                child.showStateEmpty(
                    AlbumGlobalConfig.viewstate_no_sdcard,
                    getString(R.string.sd_not_mounted)
                )
            }
        }, 1000)
    }

    /**
     * 数据刷新触发
     */
    abstract fun refreshData(byHand: Boolean, fragmentTag:String)

}
