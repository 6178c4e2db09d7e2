/*
 * Abstract base screen that lists download tasks in a swipeable list, with per-row pause, resume
 * and retry, swipe-to-remove, and a titlebar menu for bulk stop, resume and cancel. onViewCreated
 * binds the views and builds the adapter over the shared downloadTaskList, which subclasses then
 * refill through setupRecyclerViewData. Each user action updates the local status and icon first,
 * then hands off to the view model, and hides the loading overlay after a fixed delay rather than
 * when the work finishes. An empty list shows the placeholder and hides the titlebar's right
 * action, whose click opens the menu. SD card removal and camera disconnection close the screen.
 */
package com.solvafen.gallery.download

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.view.DownloadItemView
import com.android.utilkit.DisplayHelper
import com.android.utilkit.extensions.setStatusVisible
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.recyclerview.decoration.VerticalItemDecoration
import com.camera.resource.GlobalThemeConfig
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.coroutines.delay

/**
 * <pre>
 *     desc   : 下载任务列表界面
 * </pre>
 */
abstract class BaseUIDownloadActivity<VM : BaseCompatDownloadViewModel>:
    BaseCameraActivity<VM>() {

    private val TAG = BaseUIDownloadActivity::class.java.simpleName

    lateinit var viewTitlebar: SuperToolbar

    lateinit var viewRecyclerView: SwipeRecyclerView
    lateinit var textNoTask : TextView
    lateinit var imageNoTask : ImageView
    lateinit var adapter:DownloadTaskListAdapter

    /**
     * Rebuilt from scratch on every showMenu call; the stop and resume callbacks edit it in place
     * by swapping the entry at index 0.
     */
    private val menuItemList = mutableListOf<DownloadActionMenu.MenuItem>()
    /**
     * The same list instance is passed to the adapter's constructor, and removeTask reads its size
     * after adapter.remove, so both sides rely on sharing it; fill it in place, as
     * setupRecyclerViewData does, rather than assigning a new list.
     */
    protected var downloadTaskList = mutableListOf<DownloadTask>()

    override fun bindTheme(): Int {
        return AlbumGlobalConfig.themeDownloadStyle
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_list
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        swipeBack(false)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)

        viewTitlebar = findViewById(R.id.viewTitlebar)
        viewRecyclerView = findViewById(R.id.viewRecyclerView)
        textNoTask = findViewById(R.id.textNoTask)
        imageNoTask = findViewById(R.id.imageNoTask)

        viewTitlebar.apply {
            statusPadding()
            setTitle("Download")
            setRightActionOnClickListener {
                showMenu()
            }
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        viewRecyclerView.apply {
            setLayoutManager(layoutManager)
            // Every row gets exactly one right-side delete action, 50dp wide and full row height.
            setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
                val rightItem = SwipeMenuItem(this@BaseUIDownloadActivity).apply {
                    setImage(AlbumGlobalConfig.download_swipe_ic_delete)
                    setBackground(AlbumGlobalConfig.download_swipe_bg)
                    setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    setWidth(DisplayHelper.dpToPx(50))
                }
                rightMenu.addMenuItem(rightItem)
            }
            // The swiped row is closed before removal so it is not left open over the row that
            // moves into its position.
            setOnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                removeTask(adapterPosition)
            }

            // no swipe-to-delete when the device has no HTTP download
            if (!DeviceProxy.supportHttpDownload()){
                setSwipeItemMenuEnabled(0,false)
                isItemViewSwipeEnabled = false
            }
        }

        // Status codes 1 and 3 are treated as running and 2 as paused; the same numbers are passed
        // to updateActionIcon to pick the icon.
        adapter = DownloadTaskListAdapter(downloadTaskList, object : ViewActionCallback{

            /**
             * 暂停/恢复下载任务
             */
            override fun buttonOnClick(
                itemView: DownloadItemView,
                downloadTask: DownloadTask,
                position: Int
            ) {
                showLoading()
                // Status 1 or 3 goes to 2 and is paused, and status 2 goes to 1 and is resumed;
                // for example, a tap on status 3 leaves it at 2. Any other status changes nothing,
                // but the loading overlay still shows and hides.
                if (downloadTask.status == 3 || downloadTask.status == 1){
                    itemView.updateActionIcon(2)
                    downloadTask.status = 2
                    viewModel.pauseDownload(downloadTask)
                }else if (downloadTask.status == 2){
                    itemView.updateActionIcon(1)
                    downloadTask.status = 1
                    viewModel.resumeDownload(downloadTask)
                }
                // The overlay is dismissed after a fixed 1000 ms on the main dispatcher, whether
                // or not the view model call has finished.
                viewModel.launchMain {
                    delay(1000)
                    dismissLoading()
                }
            }

            override fun retryDownload(
                itemView: DownloadItemView,
                downloadTask: DownloadTask,
                position: Int
            ) {
                showLoading()
                // Retry sets status 1 and resumes whatever the task's current status is.
                itemView.updateActionIcon(1)
                downloadTask.status = 1
                viewModel.resumeDownload(downloadTask)
                viewModel.launchMain {
                    delay(1000)
                    dismissLoading()
                }
            }
        })
        viewRecyclerView.adapter = adapter

        viewRecyclerView.addItemDecoration(
            VerticalItemDecoration(DisplayHelper.dpToPx(10),context,true)
        )
    }

    /**
     * The incoming elements are copied into the shared list, so later changes to the caller's list
     * are not seen; the adapter is notified only on the non-empty branch.
     */
    fun setupRecyclerViewData(downloadingTaskList : MutableList<DownloadTask>){
        downloadTaskList.clear()
        downloadTaskList.addAll(downloadingTaskList)
        Log.i(TAG,"setupRecyclerViewData initialize ------ downloadingTaskList:${downloadingTaskList.size} --- downloadTaskList:${downloadTaskList.size}")
        if (downloadTaskList.isEmpty()) {
            showNotDownloadTask(true)
        } else {
            showNotDownloadTask(false)
            adapter.notifyDataSetChanged()
        }
    }

    private fun removeTask(adapterPosition: Int) {
        // The task is read before adapter.remove, because after removal the same position points
        // at the next row.
        val task = adapter.getTask(adapterPosition)
        viewModel.removeTask(task)
        adapter.remove(adapterPosition)
        // The empty check uses downloadTaskList, which sees the removal only because the adapter
        // holds that same list.
        if (downloadTaskList.size == 0){
            showNotDownloadTask(true)
        }
    }

    /**
     * 显示菜单栏
     */
    private fun showMenu() {
        menuItemList.clear()
        // With HTTP download, the first entry is Stop All (type 1) while downloads are running or
        // Resume All (type 2) otherwise, followed by Cancel All (type 0); without it, Cancel All
        // is the only entry.
        if (DeviceProxy.supportHttpDownload()){
            val isWorking = DeviceProxy.isDownloadWorking()
            Log.i(TAG,"Download isWorking:$isWorking")
            if (isWorking) {
                menuItemList.add(DownloadActionMenu.MenuItem("Stop All", 1, true))
            } else {
                menuItemList.add(DownloadActionMenu.MenuItem("Resume All", 2, false))
            }
            menuItemList.add(DownloadActionMenu.MenuItem("Cancel All", 0, false))
        }else{
            menuItemList.add(DownloadActionMenu.MenuItem("Cancel All", 0, true))
        }
        DownloadActionMenu.build(supportFragmentManager)
            .setMenu(menuItemList)
            .setLightTextColor(R.color.colorPrimary)
            .setNormalTextColor(R.color.black)
            .setMenuItemClickListener(object : DownloadActionMenu.OnMenuItemClickListener{
                override fun onStopAll() {
                    showLoading()
                    viewModel.stopAllDownload()
                    // The type 1 entry is swapped for a Resume All at index 0, so the open menu's
                    // data flips to the opposite action.
                    menuItemList.firstOrNull {
                        it.menuType == 1
                    }?.let {
                        menuItemList.remove(it)
                    }
                    menuItemList.add(0,DownloadActionMenu.MenuItem("Resume All", 2, false))
                    viewModel.launchMain {
                        delay(2000)
                        dismissLoading()
                    }
                }

                override fun onResumeAll() {
                    showLoading()
                    viewModel.resumeAllDownload()
                    // The mirror of onStopAll: the type 2 entry is replaced by Stop All at index
                    // 0.
                    menuItemList.firstOrNull {
                        it.menuType == 2
                    }?.let {
                        menuItemList.remove(it)
                    }
                    menuItemList.add(0,DownloadActionMenu.MenuItem("Stop All", 1, false))
                    viewModel.launchMain {
                        delay(2000)
                        dismissLoading()
                    }
                }

                override fun onCancelAll() {
                    showLoading()
                    viewModel.cancelAllDownload()
                    // The local list is cleared and redrawn at once, without waiting for the view
                    // model's cancel to complete.
                    downloadTaskList.clear()
                    adapter.notifyDataSetChanged()
                    showNotDownloadTask(true)
                    viewModel.launchMain {
                        delay(2000)
                        dismissLoading()
                    }
                }

                // Left empty because the stop, resume and cancel callbacks above handle every
                // entry type that showMenu adds.
                override fun onMenuItemClick(position: Int, menuItem: DownloadActionMenu.MenuItem) {

                }

            }).showMenuOnView(DialogGravity.RIGHT_BOTTOM, viewTitlebar, false,
                0, R.style.ScaleADEnterExitAnimationX100Y0
            )
    }

    /**
     * sdcard removed
     */
    override fun sdcardRemovedEvent() {
        // In the background the event is ignored and the screen stays open; in front, the screen
        // closes only once the tip is dismissed.
        if (!isFront()) {
            return
        }
        supportFragmentManager.showTips(context, "Sdcard removed,file can not downloading")
            .addOnDismissListener {
                finish()
            }
    }

    /**
     * The placeholder and the menu action are toggled together, so the bulk menu can't be opened
     * from the empty state.
     */
    protected fun showNotDownloadTask(show : Boolean){
        imageNoTask.setStatusVisible(show)
        textNoTask.setStatusVisible(show)
        if (show){
            viewTitlebar.showRightAction(false)
        }else{
            viewTitlebar.showRightAction(true)
        }
    }

    fun showTipDownloadedNumberAndNotifyRefresh(success: Int, failed: Int) {
        // When the screen is not in front, the counts are dropped without any tip, and dismissing
        // the tip triggers nothing further.
        if (!isFront()) {
            return
        }
        supportFragmentManager.showTips(context, "Download complete,success:$success,failed:$failed")
            .addOnDismissListener {

            }
    }

    override fun deviceLostConnected() {
        // Unlike the SD card handler, a background screen finishes at once here, while a
        // foreground screen waits for the tip to be dismissed.
        if (!isFront()) {
            finish()
            return
        }
        supportFragmentManager.showTips(context, "Camera lost connected")
            .addOnDismissListener {
                finish()
            }
    }


}
