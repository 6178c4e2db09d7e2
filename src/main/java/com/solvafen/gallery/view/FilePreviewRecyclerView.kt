/*
 * Shows MediaInfo items one page at a time in a horizontal pager and keeps track of the item on
 * screen. The paging layout manager's callbacks stop the player of a page that is released and
 * report each newly selected item through OnViewingMediaFile. Callers must call initEventBind
 * before setupPreviewAdapter, and both before any page change or setupPreviewData, because the
 * callbacks and the adapter are lateinit. Download progress arrives by file name through
 * updateDownloadStatus, which changes the matching item in place and redraws only that row.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.solvafen.gallery.adapter.FilePreviewAdapter
import com.solvafen.gallery.callback.OnPreviewCallback
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.fastui.recyclerview.OnViewPagerListener
import com.obtafen.fastui.recyclerview.ViewPagerLayoutManager

class FilePreviewRecyclerView : RecyclerView {

    private val TAG = "FilePreviewRecyclerView"
    private lateinit var previewCallback: OnPreviewCallback
    /**
     * Set only by initEventBind; page selection and setupPreviewData read it, so using either
     * first throws UninitializedPropertyAccessException.
     */
    private lateinit var onViewMediaFile: OnViewingMediaFile
    private lateinit var filePreviewAdapter: FilePreviewAdapter
    /**
     * Null until setupPreviewAdapter runs; while it is null, page selection, setupPreviewData and
     * updateDownloadStatus do nothing.
     */
    var mediaInfoList: MutableList<MediaInfo>? = null
    /**
     * Assigned on page selection and by setupPreviewData; reading it before either has run throws.
     */
    lateinit var curVisibleMediaInfo: MediaInfo

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Horizontal, non-reversed paging manager; its listener below ties scrolling to player
        // control and to the viewing callback.
        val viewPageLayoutManager = ViewPagerLayoutManager(context, OrientationHelper.HORIZONTAL, false)
        layoutManager = viewPageLayoutManager
        viewPageLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.i(TAG, "👀monInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.i(TAG, "👀onPageRelease isNext:${isNext} position:${position}")
                // Stops the player of the page being released so its media does not keep running;
                // needs filePreviewAdapter to be set already.
                filePreviewAdapter.stopPlayer(position)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.i(TAG, "👀onPageSelected position:${position} isBottom:${isBottom}")
                // position indexes mediaInfoList directly, so the adapter's rows must match this
                // list's order.
                mediaInfoList?.let {
                    curVisibleMediaInfo = it[position]
                    onViewMediaFile.previewingMediaFile(curVisibleMediaInfo, position)
                }
            }
        })
    }

    /**
     * Returns this so the next call can be chained, e.g. view.initEventBind(cb,
     * viewer).setupPreviewAdapter(list).
     */
    fun initEventBind(previewCallback: OnPreviewCallback, onViewMediaFile: OnViewingMediaFile):FilePreviewRecyclerView {
        this.previewCallback = previewCallback
        this.onViewMediaFile = onViewMediaFile
        return this
    }

    fun setupPreviewAdapter(previewData: MutableList<MediaInfo>) {
        this.mediaInfoList = previewData
        mediaInfoList?.let {
            // previewCallback is passed into the adapter here, so initEventBind must run first.
            filePreviewAdapter = FilePreviewAdapter(it, previewCallback)
            adapter = filePreviewAdapter
        }
    }


    /**
     * 设置当前预览的媒体文件
     */
    fun setupPreviewData(curViewMediaInfo: MediaInfo) {
        mediaInfoList?.let { mediaInfoList ->
            var findIndexMedia = mediaInfoList.find { it.name == curViewMediaInfo.name }
            if (null == findIndexMedia) {
                // A name that is not in the list throws instead of keeping the previous selection.
                throw RuntimeException("findIndexMedia null !!!")
            } else {
                curVisibleMediaInfo = findIndexMedia
                val index = mediaInfoList.indexOf(findIndexMedia)
                // The viewer is told directly with the found index, then scrollToPosition jumps
                // there without animation.
                onViewMediaFile.previewingMediaFile(findIndexMedia, index)
                scrollToPosition(index)
            }
        }
    }

    fun updateDownloadStatus(fileName: String, downloadStatus: Int, downloadProgress: Int, downloadSpeed: String) {
        mediaInfoList?.let { mediaInfoList ->
            var findIndexMedia = mediaInfoList.find { it.name == fileName } ?: return
            val supportChip = ChipManager.getInstance().getSupportChip()
            when (supportChip) {
                SupportChip.ICatch -> {
                }

                else -> {
                }
            }

            // Status 5 is the only value that marks the item local and looks up its copy in the
            // DCIM folder by app name and file name; if that lookup returns null, the uri stays
            // unchanged.
            if (downloadStatus == 5) {
                findIndexMedia.isLocal = true
                val query = queryExternalDCIMDirFile(context, AppInfoUtil.getAppName(context), fileName)
                if (null != query) {
                    findIndexMedia.uri = query.uri
                }
                Log.i(TAG, "更新下载完成 : fileName:${fileName}")
            }
            // Status, progress and speed are written for every status, then only this row is
            // redrawn through the notifyItemChanged helper below.
            findIndexMedia.downloadStatus = downloadStatus
            findIndexMedia.downloadProgress = downloadProgress
            findIndexMedia.downloadingSpeed = downloadSpeed

            notifyItemChanged(mediaInfoList.indexOf(findIndexMedia))
        }
    }

    /**
     * Forwards to the adapter; calling any of these notify helpers before setupPreviewAdapter
     * throws, because filePreviewAdapter is lateinit.
     */
    fun notifyItemChanged(index: Int) {
        filePreviewAdapter.notifyItemChanged(index)
    }

    fun notifyDataSetChanged() {
        filePreviewAdapter.notifyDataSetChanged()
    }

    fun notifyItemDeleted(index: Int) {
        filePreviewAdapter.notifyItemRemoved(index)
    }
}
