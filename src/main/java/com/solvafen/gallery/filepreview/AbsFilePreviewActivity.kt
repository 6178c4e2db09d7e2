/*
 * Shows a swipeable preview of media files handed over through PreviewDataHolder and lets the user
 * act on the file currently shown. onViewCreated copies the shared list and current item, then
 * wires the toolbar and bottom menu actions (download, share, delete, lock, like) to that item. It
 * also registers a download listener for remote previews while a device is connected, and
 * subscribes to delete and lock/like result events. Those events update previewMediaList in place
 * and then call the abstract hooks, so the subclass can redraw pages, the title and the menu.
 * Subclasses provide the views and rendering. initView runs before the provider methods are
 * called.
 */
package com.solvafen.gallery.filepreview

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.base.BaseFilePreviewViewModel
import com.solvafen.gallery.dialog.FileInfoDialog
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.solvafen.gallery.event.DeleteRemoteFileEventChannel
import com.solvafen.gallery.event.EventToFileOperation
import com.solvafen.gallery.fileoperation.Delete
import com.solvafen.gallery.fileoperation.Like
import com.solvafen.gallery.fileoperation.Lock
import com.solvafen.gallery.fileoperation.Share
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.view.FileEditFuncMenu
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.DownloadStatusDebugHelper
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.channel.receiveEvent
import com.camera.resource.GlobalThemeConfig

/**
 * BVM's viewModel supplies downloadFile, scope and getFileInfo, which the menu actions and the
 * info dialog rely on.
 */
abstract class AbsFilePreviewActivity<BVM : BaseFilePreviewViewModel> : BaseCameraActivity<BVM>() {

    private val TAG = "AbsFilePreviewActivity"

    /**
     * Assigned in onViewCreated from providerFileEditFuncMenuView, so any access before that point
     * throws.
     */
    lateinit var fileEditFuncMenu: FileEditFuncMenu
    lateinit var superToolbar: SuperToolbar

    /**
     * Only this list is changed by deletions and download updates. Its positions are the indexes
     * passed to notifyItemDeleted, updateIndex and previewNextMediaFile.
     */
    var previewMediaList: MutableList<MediaInfo> = mutableListOf()
    /**
     * Read from the "previewFromLocal" extra. It chooses the bottom menu config, decides whether
     * the download listener is registered, and is passed on to Lock and Like.
     */
    var previewFromLocal: Boolean = false

    /**
     * Replaced by updateByDelete when the shown file is deleted. Menu and toolbar lambdas read it
     * at click time, so they always act on the file currently shown.
     */
    lateinit var curMediaInfo: MediaInfo

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        // A launch without extras throws here, before any view is set up.
        val bundle = intent.extras ?: throw RuntimeException("Please extras trans!")

        swipeBack(false)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)

        // initView runs first so that the provider methods below can return views created there.
        initView()
        fileEditFuncMenu = providerFileEditFuncMenuView()
        superToolbar = providerSuperToolbarView()

        superToolbar.statusPadding()
        superToolbar.setNavigationOnClickListener { // 返回按钮
            finish()
        }

        // With no current item, the screen shows a toast and stops setup here. No menu callbacks,
        // listeners or event receivers are registered.
        if (PreviewDataHolder.curMediaInfo == null) {
            Toast.makeText(this, "MediaInfo is Null", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "PreviewDataHolder.curMediaInfo is Null")
            return
        }
        curMediaInfo = PreviewDataHolder.curMediaInfo!!

        // The entries are copied into this activity's own list because onActivityDestroy clears
        // PreviewDataHolder once this screen finishes.
        this.previewMediaList.addAll(PreviewDataHolder.previewMediaList)

        this.previewFromLocal = bundle.getBoolean("previewFromLocal")

        // Reads curMediaInfo when clicked, so after a deletion it shows info for the newly shown
        // file.
        superToolbar.setRightActionOnClickListener {
            // 文件信息
            showFileInfo(curMediaInfo)
        }

        fileEditFuncMenu.setUpMenu(
            if (previewFromLocal) {
                AlbumGlobalConfig.fileLocalPreviewBottomMenu
            } else {
                AlbumGlobalConfig.fileRemotePreviewBottomMenu
            }
        )

        // The download action applies only to remote items. If the file name is already queued,
        // the download list opens instead of starting a second download.
        fileEditFuncMenu.addMenuEventCallback({
            if (!curMediaInfo.isLocal) {
                if (DeviceProxy.checkFileIsJoinDownload(curMediaInfo.name)) {
                    CompatDownloadListActivity.openDownloadDialogActivity(context)
                } else {
                    val downloadList = mutableListOf<MediaInfo>()
                    downloadList.add(curMediaInfo)
                    viewModel.downloadFile(supportFragmentManager, downloadList)
                }
            }
        }, {
            val mediaInfos = mutableListOf<MediaInfo>()
            mediaInfos.add(curMediaInfo)
            Share.shareLocalFile(this, mediaInfos)
        }, {
            // The completion callbacks are empty. The preview list is updated later through
            // DeleteLocalFileEventChannel or DeleteRemoteFileEventChannel.
            val mediaInfos = mutableListOf<MediaInfo>()
            mediaInfos.add(curMediaInfo)
            if (curMediaInfo.isLocal) {
                Delete.deleteLocalFile(
                    context,
                    viewModel.scope,
                    supportFragmentManager,
                    mediaInfos,
                    {}
                )
            } else {
                Delete.deleteRemoteFile(
                    context,
                    viewModel.scope,
                    supportFragmentManager,
                    mediaInfos,
                    null,
                    { _, _ -> }
                )
            }
        }, { _: Int ->
            val mediaInfos = mutableListOf<MediaInfo>()
            mediaInfos.add(curMediaInfo)

            val isLocalMode = curMediaInfo.isLocal
            val isLockModel = curMediaInfo.isLock

            // Passes the opposite of the current lock state. The resulting state comes back
            // through EventToFileOperation, not from this call.
            Lock.lockFile(
                viewModel.scope,
                context,
                supportFragmentManager,
                previewFromLocal,
                !isLockModel,
                mediaInfos
            )
        }, { _: Int ->
            val mediaInfos = mutableListOf<MediaInfo>()
            mediaInfos.add(curMediaInfo)

            val isLocalMode = curMediaInfo.isLocal
            val isLove = curMediaInfo.isLove

            // Same flow as lock: the flipped isLove value is sent, and the item is updated only
            // when EventToFileOperation reports success.
            Like.likeFile(
                viewModel.scope,
                context,
                supportFragmentManager,
                previewFromLocal,
                !isLove,
                mediaInfos
            )
        })

        //判断是从本地还是从种子过来的
        if (!previewFromLocal && DeviceConnectManager.isConnected()) {
            // 监听下载状态
            val downloadEventListener: DownloadStatusCallback =
                object : DownloadStatusCallback {

                    // Status-only events pass null progress and speed, so updateDownloadStatus
                    // leaves those fields of the item unchanged.
                    override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {
                        val fileName: String = downloadState.fileName
                        val resourcePath: String = downloadState.resourcePath
                        val downLoadStatus: Int = downloadState.status
                        val statusDesc: String =
                            DownloadStatusDebugHelper().getDownloadStatusDesc(
                                downLoadStatus
                            )
                        Log.i(
                            TAG,
                            "下载状态 : fileName:" + fileName + " | resourcePath:" + resourcePath + " | downLoadStatus: " + downLoadStatus + "(" + statusDesc + ")"
                        )
                        this@AbsFilePreviewActivity.updateDownloadStatus(fileName, downLoadStatus, null, null)
                    }

                    // Progress events carry status, percent and speed together. A progress of 100
                    // marks the file as downloaded even before a completion status arrives.
                    override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {
                        val fileName: String = downloadingSpeedProgress.task.name
                        val downLoadStatus = downloadingSpeedProgress.state
                        val statusDesc: String =
                            DownloadStatusDebugHelper().getDownloadStatusDesc(
                                downLoadStatus
                            )
                        val downLoadProgress: Int = downloadingSpeedProgress.progress
                        val downLoadSpeed = downloadingSpeedProgress.downloadingSpeed
                        Log.i(
                            TAG,
                            "下载进度 : fileName:" + fileName + " | downLoadStatus: " + downLoadStatus + "(" + statusDesc + ") | downLoadProgress:" + downLoadProgress + "| downLoadSpeed:" + downLoadSpeed
                        )

                        this@AbsFilePreviewActivity.updateDownloadStatus(
                            fileName,
                            downLoadStatus,
                            downLoadProgress,
                            downLoadSpeed
                        )
                    }
                }
            // The activity is passed as the owner of the listener registration.
            DeviceProxy.observerDownloadEventListener(this, downloadEventListener)
        }

        // Rendering happens after the list is copied and the listeners are wired, so the subclass
        // gets the full list.
        renderPreviewData(previewMediaList, curMediaInfo)

        // Local and remote deletions go through the same updateByDelete path.
        receiveEvent<DeleteLocalFileEventChannel> {
            updateByDelete(it.deletedMediaList)
        }

        receiveEvent<DeleteRemoteFileEventChannel> {
            updateByDelete(it.deletedMediaList)
        }

        receiveEvent<EventToFileOperation> {
            val isLocalMode = it.isLocalMode
            val type = it.type
            val action = it.action
            val successList = it.successList

            // Items are matched by name, not by reference. The list entry and curMediaInfo are
            // each updated by updateFileLockLike, and the menu is refreshed only when the current
            // file is among the successes.
            it.successList.forEach { succeeded ->
                val findIndexMedia = previewMediaList.firstOrNull {
                    it.name == succeeded.name
                }
                if (findIndexMedia != null) {
                    var successFileName = succeeded.name
                    CameraAlbumDataManager.updateFileLockLike(findIndexMedia, action, type)
                    if (curMediaInfo.name == successFileName) { //更新Menu
                        CameraAlbumDataManager.updateFileLockLike(
                            curMediaInfo,
                            action,
                            type
                        )
                        fileEditFuncMenu.updateBottomMenuView(
                            curMediaInfo
                        )
                    }
                }
            }

            Log.i(
                TAG,
                "receiveEvent 收到文件加锁喜欢事件 successList：$successList | isLocalMode:$isLocalMode | type:$type | action:$action | updateBottomMenuView curMediaInfo:$curMediaInfo"
            )
        }
    }

    abstract fun renderPreviewData(previewMediaList: List<MediaInfo>, curMediaInfo: MediaInfo)

    abstract fun initView()

    //是从本地预览 / 还是从种子预览
    private fun preViewLocal(): Boolean = previewMediaList.count { it.selected } == previewMediaList.size

    /**
     * 失去连接（连接不可用或者断开）
     * */
    override fun deviceLostConnected() {
        // The base lost-connection handling runs only when not every item is selected.
        if (!preViewLocal()) {
            super.deviceLostConnected()
        }
    }

    override fun sdcardRemovedEvent() {
        // The sdcard case reuses the lost-connection handling under the same condition as
        // deviceLostConnected.
        if (!preViewLocal()) {
            super.deviceLostConnected()
        }
        // The tip is shown only while this screen is in front. Dismissing it closes the screen.
        if (isFront()) {
            supportFragmentManager.showTips(context, "Sdcard removed")
                .addOnDismissListener {
                    finish()
                }
        }
    }

    /**
     * 删除文件列表回调
     */
    private fun updateByDelete(deletedFiles: List<MediaInfo>) {
        // nextIndex ends as the pre-removal index of the last deleted file found. For example,
        // with [A,B,C,D], deleting B and then D gives B at 1 (leaving [A,C,D]) and D at 2 (leaving
        // [A,C]), so nextIndex is 2.
        var nextIndex = -1
        deletedFiles.forEach {
            val findIndexMedia = previewMediaList.firstOrNull { media ->
                media.name == it.name
            }
            if (findIndexMedia != null) {
                nextIndex = previewMediaList.indexOf(findIndexMedia)
                previewMediaList.remove(findIndexMedia)
                // Called once per removed file, with the index it had just before removal, so the
                // subclass can drop that page.
                notifyItemDeleted(nextIndex)
            }
        }

        // Throws if none of the deleted files were in the preview list.
        if (nextIndex == -1) {
            throw RuntimeException("删除文件未找到")
        }

        if (previewMediaList.isEmpty()) {
            // Passing -1 sets the title to "0/0".
            showPreviewIndex(-1) //更新标题
            // There are no files in this folder.
            superToolbar.showRightAction(false)
            fileEditFuncMenu.setVisibility(View.GONE)
            emptyViewState()
            return
        }

        // If the removed item was last, the previous one is shown. In the example above, nextIndex
        // 2 equals the size of 2, so index 1 (C) is shown. Deleting only B would show C at index
        // 1.
        val tempMediaInfo = if (nextIndex == previewMediaList.size) {
            previewMediaList[nextIndex - 1]
        } else {
            previewMediaList[nextIndex]
        }
        // The item is looked up again by name, so the index used is that of the first item with
        // this name.
        val nextMedia = previewMediaList.firstOrNull {
            it.name == tempMediaInfo.name
        } ?: throw RuntimeException("findIndexMedia null !!!")
        curMediaInfo = nextMedia
        val nextMediaIndex = previewMediaList.indexOf(nextMedia)
        Log.i(
            "Preview",
            "预览下一个文件 nextIndex = $nextMediaIndex | nextMedia:$nextMedia"
        )
        previewNextMediaFile(nextMedia, nextMediaIndex)
        showPreviewIndex(nextMediaIndex) //更新标题
    }

    abstract fun emptyViewState()

    abstract fun notifyItemDeleted(deletedIndex: Int)

    abstract fun previewNextMediaFile(nextMedia: MediaInfo, nextIndex: Int)

    abstract fun updateIndex(position: Int)

    private fun updateDownloadStatus(
        fileName: String,
        downLoadStatus: Int,
        downLoadProgress: Int?,
        downLoadSpeed: String?
    ) {

        // The menu is updated before the lookup, so it reflects the status even when the file is
        // not found below.
        fileEditFuncMenu.updateDownloadMenuStatus(downLoadStatus)

        // Events for files outside previewMediaList are ignored.
        var findIndexMedia = previewMediaList.firstOrNull { it.name == fileName }
            ?: return
        // The list entry is changed in place, and updateIndex at the end tells the subclass which
        // position to redraw.
        findIndexMedia.downloadStatus = downLoadStatus
        if (downLoadProgress != null) {
            findIndexMedia.downloadProgress = downLoadProgress
            // On completion the file is treated as local. Its uri is replaced only if a file with
            // this name is found in the external DCIM folder under the app name.
            if (downLoadProgress == 100) {//判断是否下载完成
                findIndexMedia.isLocal = true

                val downloadedFile = queryExternalDCIMDirFile(context, AppInfoUtil.getAppName(context), fileName)
                if (downloadedFile != null) {
                    findIndexMedia.uri = downloadedFile.uri
                }
            }

            // Sharing is enabled only when the completed file is the one currently shown.
            if (downLoadProgress == 100 && findIndexMedia.name == curMediaInfo.name) {
                fileEditFuncMenu.updateShareEnable(true)
            }
        }

        if (downLoadSpeed != null) {
            findIndexMedia.downloadingSpeed = downLoadSpeed
        }

        // 5: 下载完成
        if (downLoadStatus == 5) {//判断是否下载完成
            findIndexMedia.isLocal = true
            val downloadedFile = queryExternalDCIMDirFile(context, AppInfoUtil.getAppName(context), fileName)
            if (downloadedFile != null) {
                findIndexMedia.uri = downloadedFile.uri
            }

            if (findIndexMedia.name == curMediaInfo.name) {
                fileEditFuncMenu.updateShareEnable(true)
            }
        }
        //通知更新下载进度
        updateIndex(previewMediaList.indexOf(findIndexMedia))
    }

    fun showPreviewIndex(current: Int) {
        // The title is one-based: index 0 of 5 shows "1/5". The bottom menu is refreshed from
        // curMediaInfo, so callers set curMediaInfo first.
        superToolbar.setTitle("${current + 1}/${previewMediaList.size}")
        fileEditFuncMenu.updateBottomMenuView(curMediaInfo)
    }

    abstract fun providerFileEditFuncMenuView(): FileEditFuncMenu

    abstract fun providerSuperToolbarView(): SuperToolbar

    override fun onActivityDestroy() {
        super.onActivityDestroy()

        // The shared holder is emptied once this screen finishes (kept while it is recreated), so
        // the next preview has to fill it again before starting.
        if (!isFinishing || isChangingConfigurations) return
        PreviewDataHolder.curMediaInfo = null
        PreviewDataHolder.previewMediaList.clear()
    }

    private fun showFileInfo(mediaInfo: MediaInfo) {
        // The viewModel builds the info entries, and the dialog shows them as a menu.
        val fileInfo = viewModel.getFileInfo(mediaInfo)
        FileInfoDialog.build(supportFragmentManager)
            .setMenu(fileInfo)
            .showMenuOnView()
    }
}
