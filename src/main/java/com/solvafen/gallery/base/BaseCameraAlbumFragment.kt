/*
 * Loads camera-side media page by page into one of the shared lists held by
 * CameraAlbumDataManager, chosen by the tab position. refreshData or loadMoreData sets loadPage
 * and asks the view model for that page. The reply arrives through loadPageLiveDataResponse,
 * observed in onViewCreated, and is merged by updateLoadPageCallbackAlbumData with the category
 * the parent CameraAlbumGroupFragment gives for the tab. A DataLoadMore placeholder sits at the
 * list end while a page is pending. noMoreData and isLoadingMore gate further paging.
 */
package com.solvafen.gallery.base

import android.util.Log
import android.view.View
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.datamodel.DataLoadMore
import com.solvafen.gallery.define.SupportRemoteTab
import com.solvafen.gallery.event.RequestConnectCameraEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.sendEvent

/**
 * 相机相册子页面基类，负责分页加载相机端的媒体数据
 */
abstract class BaseCameraAlbumFragment<BVM : BaseAlbumOperationViewModel> : BaseChildAlbumFragment<BVM>() {

    private val TAG = "BaseCameraAlbumFragment"

    /**
     * Maps the tab position to one of five manager lists; any other position throws, so a new tab
     * needs a branch here.
     */
    public override fun provideDataSource(): MutableList<Any> {
        return when(this.position){
            SupportRemoteTab.ALL -> CameraAlbumDataManager.allMediaSource
            SupportRemoteTab.VIDEO -> CameraAlbumDataManager.videoMediaSource
            SupportRemoteTab.PHOTO -> CameraAlbumDataManager.photoMediaSource
            SupportRemoteTab.LOCK -> CameraAlbumDataManager.lockMediaSource
            SupportRemoteTab.LIKE -> CameraAlbumDataManager.likeMediaSource
            else -> {
                throw RuntimeException("未处理的Tab：${position}")
            }
        }
    }

    /**
     * 分页加载的当前页数，分页大小由 viewModel.pageCount 决定
     */
    protected var loadPage = 0

    protected override fun onViewCreated(root: View) {
        super.onViewCreated(root)

        viewModel
            .loadPageLiveDataResponse.observe(this.viewLifecycleOwner) {
                val mediaCateType = (this.parentFragment as CameraAlbumGroupFragment).getCategoryTypeByTab(
                    position
                )
                updateLoadPageCallbackAlbumData(it, mediaCateType)
            }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val mediaCateType = (this.parentFragment as CameraAlbumGroupFragment).getCategoryTypeByTab(
            position
        )
        Log.i(TAG, "onFragmentFirstVisible第一次可见  mediaCateType = $mediaCateType")
    }

    /**
     * 清空当前数据源并从指定页重新请求数据
     * @param initLoadPage 起始页数，不传递则默认是第一页
     */
    fun refreshData(initLoadPage: Int = 1, mediaType: Int) {
        val dataSource = provideDataSource()

        // Resetting noMoreData lets paging resume after an earlier last page; with the default,
        // the next loadMoreData asks for page 2.
        this.loadPage = initLoadPage
        noMoreData = false
        // Cleared before the request, so the reply is merged into an empty list.
        dataSource.clear()
        //按指定页重新请求数据
        viewModel
            .getSDMediaCateFileList(mediaType, this.loadPage)
    }

    /**
     * 分页数据返回后更新列表视图
     */
    private fun updateLoadPageCallbackAlbumData(
        loadData: List<MediaInfo>,
        @MediaCategory mediaCateType: Int
    ) {
        // 返回数量不足一页，说明没有更多数据
        if (loadData.size < viewModel.pageCount) {
            // A page shorter than viewModel.pageCount is the last one; for example, with a
            // page size of 20, a reply of 7 items stops further paging.
            noMoreData = true
        }

        // 移除末尾的LoadMore占位
        if (dataSource.isNotEmpty() && dataSource.last() is DataLoadMore) {
            // After removal the list size equals the placeholder's old index, so that value is the
            // position reported as removed.
            dataSource.removeAt(dataSource.size - 1)
            awesomeDataRecyclerView.notifyItemRemoved(dataSource.size)
            Log.i(TAG, "取消LoadMore View Foot--------------------")
        }

        // 没有数据了
        if (loadData.isEmpty()) {
            // An empty reply stops paging at once and drops the loading flag without delay; the
            // empty state is shown only when nothing is listed.
            noMoreData = true
            isLoadingMore = false
            if (dataSource.isEmpty()) {
                showStateEmpty(
                    AlbumGlobalConfig.viewstate_empty_img,
                    getString(R.string.viewstate_no_files_found)
                )
            }
            return
        }

        // updateList decides between the two callbacks: the first redraws the whole list, the
        // second reports pos and size as a newly inserted range.
        CameraAlbumDataManager.updateList(
            dataSource,
            loadData.toMutableList(),
            mediaCateType,
            false,
            {
                awesomeDataRecyclerView.notifyDataSetChanged()
                awesomeDataRecyclerView.showContent()
            },
            { pos, size ->
                awesomeDataRecyclerView.adapter.notifyItemRangeInserted(pos, size)
                awesomeDataRecyclerView.showContent()
            }
        )

        // 延时结束加载更多状态
        handler.postDelayed({
            isLoadingMore = false
        }, 500)
    }

    open fun onDeviceNotConnectViewState() {
        // The error view is set through handler rather than inline.
        handler.post {
            showStateError(
                AlbumGlobalConfig.viewstate_device_offline,
                "Cam not connected",
                errorTextBtn = "CONNECT CAM"
            )
        }
    }

    fun showDeviceRecording() {
        handler.post {
            showStateEmpty(
                AlbumGlobalConfig.viewstate_device_is_recording,
                "Camera is recording,not support access to media files"
            )
        }
    }

    override fun notifyRetry(clear: Boolean, byHand: Boolean, fragmentTag: String) {
        Log.i(TAG, "notifyRefresh刷新重新请求 clear:$clear | byHand:$byHand | fragmentTag:$fragmentTag")
        // Clearing is optional; a reload is only asked of the parent group when the gallery
        // strategy supports group-wide requests, otherwise nothing is requested here.
        if (clear) {
            dataSource.clear()
        }
        if (DeviceProxy.getGalleryStrategy().supportRequestAlbumAllDataInFragmentGroup) {
            (this.parentFragment as BaseAlbumGroupFragment<*>).refreshData(byHand, fragmentTag)
        }
    }

    override fun notifyViewStateOnNext() {
        // The reaction depends on the app name; any unlisted name throws.
        when (val appName = AppInfoUtil.getAppName(context)) {
            "Seeker" -> {
                sendEvent(RequestConnectCameraEvent("CameraAlbum"))
            }
            "Crosstour", "Victure Colorlife", "Obtafen" -> childFragmentManager.showTips(
                requireContext(),
                "Please connect your camera",
                2000L,
                null,
                AlbumGlobalConfig.tip_device_offline
            )
            else -> {
                throw RuntimeException("Unknown Support App：$appName")
            }
        }
    }

    private var noMoreData = false

    /**
     * 分页加载下一页数据，并在列表末尾显示LoadMore占位
     */
    override fun loadMoreData() {
        // Checks run in order: no connection ends paging and clears the loading flag, unsupported
        // paging ends it without touching isLoadingMore, and an earlier last page returns quietly.
        if (!DeviceConnectManager.isConnected()) {
            noMoreData = true
            isLoadingMore = false
            return
        }
        if (!DeviceProxy.getGalleryStrategy().supportPagingLoading) {
            noMoreData = true
            return
        }
        if (noMoreData) {
            return
        }

        // Drops any stale placeholder first so at most one sits at the end.
        if (dataSource.isNotEmpty() && dataSource.last() is DataLoadMore) {
            dataSource.removeLast()
            awesomeDataRecyclerView.notifyItemRemoved(dataSource.size)
        }

        dataSource
            .add(
                DataLoadMore()
            )//显示LoadMore View Foot----------------------------------------------------------------------

        // size - 1 is the index of the placeholder just added.
        awesomeDataRecyclerView.notifyItemInserted(dataSource.size - 1)

        val mediaCateType = (this.parentFragment as CameraAlbumGroupFragment).getCategoryTypeByTab(
            position
        )

        // The page advances before the request; after refreshData with page 1, the first call here
        // asks for page 2.
        loadPage += 1

        viewModel.getSDMediaCateFileList(mediaCateType, loadPage)

        Log.i(
            TAG,
            "loadMoreData : noMoreData = $noMoreData | loadPage = $loadPage| Thread name = ${Thread.currentThread().name}"
        )
    }

    override fun isLocal(): Boolean {
        return false
    }
}
