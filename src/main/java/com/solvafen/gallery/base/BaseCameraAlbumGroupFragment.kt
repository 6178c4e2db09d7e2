/*
 * Drives the camera (remote SD card) side of the album tab group: it listens for file, loading, SD
 * card and selection events and for the camera LiveData streams, and pushes the results into every
 * child album fragment and the edit menu. Remote load events are routed to notifyRenderAlbum by
 * category slot. SD removal, SD formatting and lost connection all clear the stored camera data
 * and leave edit mode. Connection, recording and SD insertion decide whether the subclass's
 * startRequestRemoteSDCategoryAllData is called. The lost-connection, connect-success and
 * recording observers are registered only after the view pager's first layout pass.
 */
package com.solvafen.gallery.base

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.solvafen.core.TipNeedConnectDevEventChannel
import com.solvafen.core.dialog.ShowTipStyle
import com.solvafen.core.event.OnFormatSDCardSuccessEvent
import com.solvafen.core.event.RequestRefreshCameraAlbumEvent
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.solvafen.gallery.event.DeleteRemoteFileEventChannel
import com.solvafen.gallery.event.EventToFileOperation
import com.solvafen.gallery.event.OnLoadRemoteAllMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteLikeMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteLockedMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemotePhotoMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteVideoMediaProcessEvent
import com.solvafen.gallery.event.OnNotFoundRemoteMediaFilesEvent
import com.solvafen.gallery.event.RemoteGalleryDataChangeEvent
import com.solvafen.gallery.event.SelectedFilesStatusEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.remote.RequestRemoteAlbumTrigger
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.receiveEventLive
import com.obtafen.frame.channel.sendEvent

abstract class BaseCameraAlbumGroupFragment<BVM : BaseAlbumOperationViewModel> :
        BaseAlbumGroupFragment<BVM>() {

    private val TAG = "BaseCameraAlbumGroupFragment"


    /**
     * Fixed to false so the shared base class treats this group as the remote gallery.
     */
    override fun isLocalGallery() = false

    /**
     * The bottom edit menu comes from the remote-tab configuration, not the local one.
     */
    override fun setEditMenuFunction() = AlbumGlobalConfig.albumRemoteTabBottomMenu

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)

        receiveEventLive<DeleteLocalFileEventChannel> { event ->
            Log.i(TAG,
                    "receiveEvent -- BaseCameraAlbumGroupFragment 本地文件删除Event DeleteLocalFileEventChannel")
            // The camera data manager records which items were removed locally, then every child
            // redraws so the change shows in each tab.
            CameraAlbumDataManager.updateDeleteLocalFileFlag(event.deletedMediaList)
            for (childFragment in childFragmentList) {
                childFragment.notifyDataSetChanged()
            }
        }



        receiveEventLive<DeleteRemoteFileEventChannel> { event ->
            event.deletedMediaList
            Log.i(TAG,
                    "receiveEvent -- BaseCameraAlbumGroupFragment 收到相机文件删除事件：当前ViewModel宿主Context: ${context} --> Event == ${event.deletedMediaList.size}")


            // Only the children redraw here; this handler does not update CameraAlbumDataManager
            // as the local-delete handler does.
            for (childFragment in childFragmentList) {
                childFragment.notifyDataSetChanged()
            }

        }

        receiveEventLive<EventToFileOperation> { event ->

            val isLocalMode = event.isLocalMode
            val type = event.type
            val action = event.action
            val successList = event.successList


            Log.i(TAG, "receiveEvent 收到文件加锁喜好事件 -- successList：$successList | isLocalMode:$isLocalMode | type:$type | action:$action")
            // Lock and like results only trigger a redraw of every child; the event fields are
            // logged and not applied here.
            for (childFragment in childFragmentList) {
                childFragment.notifyDataSetChanged()
            }


        }




        receiveEventLive<OnLoadRemoteAllMediaProcessEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment 加载到Camera All Media Event OnLoadRemoteAllMediaProcessEvent --> Owner activity: ${activity}")
            // The first argument picks the category slot: these handlers pass 0 for all media, 1
            // for photo, 2 for video, 3 for locked and 4 for liked.
            notifyRenderAlbum(0, event.allMedia, event.isPaged)
        }





        receiveEventLive<OnLoadRemoteVideoMediaProcessEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Video Media Event OnLoadRemoteVideoMediaProcessEvent --> Owner activity: ${activity}")
            notifyRenderAlbum(2, event.videoMedia, event.isPaged)
        }

        receiveEventLive<OnLoadRemotePhotoMediaProcessEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Photo Media Event OnLoadRemotePhotoMediaProcessEvent --> Owner activity: ${activity}")
            notifyRenderAlbum(1, event.photoMedia, event.isPaged)
        }

        receiveEventLive<OnLoadRemoteLockedMediaProcessEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Lock Media Event OnLoadRemoteLockedMediaProcessEvent --> Owner activity: ${activity}")
            notifyRenderAlbum(3, event.lockedMedia,
                    event.isPaged)
        }

        receiveEventLive<OnLoadRemoteLikeMediaProcessEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Like Media Event OnLoadRemoteLikeMediaProcessEvent --> Owner activity: ${activity}")
            // The liked list passes event.isAll as the third argument, where the other load events
            // pass isPaged.
            notifyRenderAlbum(4, event.likeMedia,
                    event.isAll)
        }

        receiveEventLive<OnNotFoundRemoteMediaFilesEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment 没有发现Camera media OnNotFoundRemoteMediaProcessEvent --> Owner activity: ${activity}")
            notifyNotFoundRemoteSDAlbumData()
        }

        receiveEventLive<OnFormatSDCardSuccessEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment OnFormatSDCardSuccessEvent 检测到SD卡格式化成功，置空相册 --> Owner activity: ${activity}")

            // Same sequence as SD removal: clear the store and selection, tell listeners the
            // remote gallery now has no data, then show the empty state.
            cleanDataToUnEditMode()

            sendEvent(RemoteGalleryDataChangeEvent(false))

            notifyNotFoundRemoteSDAlbumData()
        }

        receiveEventLive<SelectedFilesStatusEvent> { event ->

            val isAllDownload = event.isAllDownload
            val isAllLock = event.isAllLock
            val isUnLock = event.isUnLock

            // The delete menu's state is set from the same isAllLock flag as the lock menu.
            editMenuView.updateDownloadMenuStatusBySelected(isAllDownload)
            editMenuView.updateLockMenuStatusBySelected(isAllLock)
            editMenuView.updateDeleteMenuStatusBySelected(isAllLock)
        }




        // Removal only clears state. The subclass is not asked to reload, and the empty view is
        // the SD-not-available variant rather than the not-found one.
        CameraALiveDataManager.sdcardRemoveLiveData.observe(viewLifecycleOwner) {

            Log.i(TAG, "CameraAlbumGroupFragment monitorSdcardInsertEvent sd 卡拔出 ")
            cleanDataToUnEditMode()

            sendEvent(RemoteGalleryDataChangeEvent(false))

            notifyNotFoundAlbumDataBySdcardNotAvailable()
        }

        CameraALiveDataManager.sdcardInsertLiveData.observe(viewLifecycleOwner) {

            Log.i(TAG, "CameraAlbumGroupFragment monitorSdcardInsertEvent sd 卡插入 ")
            // Insertion is expected only while connected; if DeviceConnectManager reports no
            // connection, this throws and the reload is skipped.
            if (!DeviceConnectManager.isConnected)
                throw RuntimeException("What fuck ! device is not connected")

            Log.i(TAG, "请求相机SD卡相册--1")
            // The reload runs only when the device's gallery strategy lets the fragment group
            // request all category data itself.
            if (DeviceProxy.getGalleryStrategy().supportRequestAlbumAllDataInFragmentGroup) {
                startRequestRemoteSDCategoryAllData(true, 0, RequestRemoteAlbumTrigger.AlbumTrigger_SDCARD_INSERT)

            }

        }



        receiveEventLive<RequestRefreshCameraAlbumEvent> { event ->
            Log.i(TAG,
                    "receiveEvent -- CameraAlbumGroupFragment 请求刷新相册事件 RequestRefreshCameraAlbumEvent: $event  --> Owner activity: ${activity}")

            // Same precondition as SD insertion: a refresh request while disconnected throws
            // before any request is made.
            if (!DeviceConnectManager.isConnected)
                throw RuntimeException("What fuck ! device is not connected")

            Log.i(TAG, "请求相机SD卡相册--2")
            if (DeviceProxy.getGalleryStrategy()
                            .supportRequestAlbumAllDataInFragmentGroup
            ) {
                // CAMERA相册需要刷新全部分类数据
                startRequestRemoteSDCategoryAllData(true,
                        0,
                        RequestRemoteAlbumTrigger.Refresh)
            }

        }



        // The connection is checked once, at view creation. If it is down then, the children
        // switch to the not-connected view 3000 ms later, with no connect tip, because false is
        // passed.
        if (!DeviceConnectManager.isConnected) {
            handler.postDelayed({
                notifyDeviceNotConnected(false)
            },
                    3000)
        }

        // The global layout callback fires on every layout pass, so the listener removes itself
        // first; otherwise each pass would register another set of the three observers below.
        viewPager.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                CameraALiveDataManager.lostConnectLiveData.observe(viewLifecycleOwner) {
                    // The pending request is cancelled before the store and selection are
                    // released.
                    cancelRequestGalleryDataTask()

                    viewModel.releaseCameraStoreData()
                    CameraAlbumDataManager.releaseSelectData()

                    // Each child must be a BaseCameraAlbumFragment, and the parent must be an
                    // AbsGalleryFragment; otherwise these casts throw ClassCastException.
                    for (childFragment in childFragmentList) {
                        (childFragment as BaseCameraAlbumFragment).onDeviceNotConnectViewState()
                    }

                    val abstractGalleryFragment = parentFragment as AbsGalleryFragment<*>
                    // If the parent is in remote edit mode, remoteEditMode() is called to leave it
                    // before haveCameraData is cleared.
                    if (abstractGalleryFragment.editModeRemote) {
                        abstractGalleryFragment.remoteEditMode()
                    }

                    abstractGalleryFragment.haveCameraData = false

                    // The editable icon is hidden only while the parent pager shows page 1.
                    if (abstractGalleryFragment.viewPager.currentItem == 1) {
                        abstractGalleryFragment.showEditableIcon(false)
                    }


                }


                CameraALiveDataManager.connectSuccessLiveData.observe(viewLifecycleOwner) {


                    val galleryStrategy = DeviceProxy.getGalleryStrategy()
                    val recordingSupportAccessGallery =
                            galleryStrategy.recordingSupportAccessGallery
                    // Devices with the ANMBAA200 chip ignore connect-success here and load no
                    // album on connect.
                    if (ChipManager.getInstance().supportChip == SupportChip.ANMBAA200) {
                        return@observe
                    }
                    val isRecording = CameraALiveDataManager.isRecording()
                    val haveSdcard = DeviceProxy.haveSdcard()

                    Log.i(TAG,
                            "LiveData检测到相机已经连接 -- 进行相册加载刷新数据 ：Fragment is isVisible = $isVisible isRecording=$isRecording haveSdcard=$haveSdcard")
                    // When the camera is not recording, the full reload starts at once and the
                    // recording checks below are skipped.
                    if (!isRecording) {

                        Log.i(TAG, "请求相机SD卡相册--3")
                        if (galleryStrategy.supportRequestAlbumAllDataInFragmentGroup) {
                            startRequestRemoteSDCategoryAllData(true,
                                    0,
                                    RequestRemoteAlbumTrigger.AlbumTrigger_ConnectSuccess)
                        }

                        return@observe
                    }


                    // Past the early return, isRecording is always true, so only the access flag
                    // picks the branch. For example, recording with access allowed still reloads,
                    // while recording without access puts each child into the recording view.
                    if (isRecording && !recordingSupportAccessGallery) {

                        for (childFragment in childFragmentList) {
                            Log.i(TAG,
                                    "LiveData检测到相机 ！recordingSupportAccessGallery，showDeviceRecording1")
                            (childFragment as BaseCameraAlbumFragment).showDeviceRecording()
                        }

                    } else {


                        Log.i(TAG, "请求相机SD卡相册--4")
                        if (galleryStrategy.supportRequestAlbumAllDataInFragmentGroup) {

                            startRequestRemoteSDCategoryAllData(true,
                                    0,
                                    RequestRemoteAlbumTrigger.AlbumTrigger_ConnectSuccess)

                        }

                    }
                }


                CameraALiveDataManager.recordingStatusLiveData.observe(viewLifecycleOwner) { isRecording ->
                    Log.i(TAG,
                            "LiveData recordingStatusLiveData监听是否正在录像  ：isRecording=$isRecording ")
                    // Recording changes are ignored while disconnected, and a false value does
                    // nothing here; only recording without gallery access changes the children.
                    if (!DeviceConnectManager.isConnected) {
                        return@observe
                    }
                    val galleryStrategy = DeviceProxy.getGalleryStrategy()
                    val recordingSupportAccessGallery =
                            galleryStrategy.recordingSupportAccessGallery

                    if (isRecording) {
                        if (!recordingSupportAccessGallery) {
                            Log.i(TAG, "LiveData检测到相机正在录像，showDeviceRecording2")
                            for (childFragment in childFragmentList) {
                                (childFragment as BaseCameraAlbumFragment).showDeviceRecording()
                            }
                        } else {
                            Log.i(TAG, "DO nothing")
                        }
                    }
                }




            }
        })
    }


    /**
     * Implemented by subclasses to fetch remote album data. Every call in this class passes isAuto
     * true, category 0 and a trigger naming the cause: SD insert, refresh or connect success.
     */
    abstract fun startRequestRemoteSDCategoryAllData(
            isAuto: Boolean = true,
            @MediaCategory category: Int,
            @RequestRemoteAlbumTrigger trigger: Int
    )

    abstract fun switchTo()


    /**
     * Called by the lost-connection observer before the camera store data is released.
     */
    abstract fun cancelRequestGalleryDataTask()



    /**
     * Used by the SD-format and SD-removal handlers. The store data is always released. In remote
     * edit mode, exiting is delegated to the parent's remoteEditMode(); otherwise the selection is
     * released here and the children are told edit mode is off.
     */
    fun cleanDataToUnEditMode() {
        viewModel.releaseCameraStoreData()
        val abstractGalleryFragment = parentFragment as AbsGalleryFragment<*>
        if (abstractGalleryFragment.editModeRemote) {
            abstractGalleryFragment.remoteEditMode()
        } else {
            CameraAlbumDataManager.releaseSelectData()
            notifyEditMode(false)
        }
    }

    /**
     * Every child is switched to the not-connected view. The need-connect tip event, tagged
     * "Album" with the activity style, is sent only when the flag is true, and the one caller here
     * passes false.
     */
    private fun notifyDeviceNotConnected(isNeedRequestAlbumByDeviceConnected: Boolean) {
        Log.i("Gallery", "设备未连接，请通知Camera child Fragment 显示设备未连接StateView")
        for (childFragment in childFragmentList) {
            (childFragment as BaseCameraAlbumFragment).onDeviceNotConnectViewState()
        }

        if (isNeedRequestAlbumByDeviceConnected) {
            sendEvent(TipNeedConnectDevEventChannel("Album", ShowTipStyle.activity))
        }
    }
}
