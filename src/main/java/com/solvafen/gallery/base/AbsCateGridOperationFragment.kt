/*
 * Base fragment that shows date headers, media items and a load-more footer in one grid, all read
 * from a single list the subclass supplies. onCreate reads the arguments and obtains that list.
 * onViewCreated then wires the grid, the per-type view delegates, the loading, empty and error
 * state layout, taps and long presses, and scroll-driven paging. Subclasses fill the list and
 * decide how selection, paging, retry and the state layout's next action behave.
 */
package com.solvafen.gallery.base

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.callback.SelectAlbumGroupCallback
import com.solvafen.gallery.datamodel.DataLoadMore
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.event.PreviewFileEvent
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.filepreview.PreviewDataHolder
import com.solvafen.gallery.view.AlbumItemView
import com.solvafen.gallery.view.AlbumSpaceDecoration
import com.solvafen.gallery.viewdelegate.AlbumItemViewDelegate
import com.solvafen.gallery.viewdelegate.DateCateViewDelegate
import com.solvafen.gallery.viewdelegate.LoadMoreViewDelegate
import com.android.utilkit.DisplayHelper
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.recyclerview.LoadMoreListener
import com.obtafen.fastui.recyclerview.OnLoadMoreListener
import com.obtafen.fastui.recyclerview.awesome.AwesomeDataRecyclerView
import com.obtafen.fastui.statelayout.StateLayoutStatus
import com.obtafen.frame.channel.sendEvent

/**
 * 代表 分类状态下，操作回复的基地
 */
abstract class AbsCateGridOperationFragment<BVM : BaseAlbumOperationViewModel> : BaseAppFragment<BVM>(), SelectAlbumGroupCallback {

    private val TAG = "AbsCateGridOperationFragment"

    /**
     * Read from the arguments in onCreate; if the fragment has no arguments, action is never set
     * and reading it throws.
     */
    protected var position: Int = 0
    protected lateinit var action: String

    /**
     * Only read here, by the tap and long-press handlers, to choose between selecting an item and
     * previewing it.
     */
    protected var isEditMode = false

    /**
     * This same instance is bound to the adapter, read by the span lookup and filtered for
     * preview, so subclasses must change its contents rather than replace it.
     */
    protected lateinit var dataSource: MutableList<Any>

    protected lateinit var awesomeDataRecyclerView: AwesomeDataRecyclerView
    protected lateinit var dateCateViewDelegate: DateCateViewDelegate
    protected lateinit var albumItemViewDelegate: AlbumItemViewDelegate
    protected lateinit var loadMoreViewDelegate: LoadMoreViewDelegate

    /**
     * 是否初始化完成视图创建
     */
    var haveOnViewCreated = false

    /**
     * Set to true when paging starts and not cleared in this class; canLoadMore stays false until
     * a subclass resets it.
     */
    protected var isLoadingMore = false

    override fun bindLayout(): Int = R.layout.layout_dataload_recyclerview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            position = args.getInt("position", 0)
            action = args.getString("action", "")
        }

        // Must run before onViewCreated, which binds and reads this list.
        dataSource = provideDataSource()

    }

    abstract fun provideDataSource(): MutableList<Any>

    abstract fun isLocal(): Boolean

    protected override fun onViewCreated(root: View) {


        awesomeDataRecyclerView = root.findViewById(R.id.awesomeDataRecyclerView)

        val spanCount = AlbumGlobalConfig.SPAN_COUNT
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers and the footer span the full row, while media items take one column; with a
            // span count of 4, a DateItem fills all 4 cells.
            override fun getSpanSize(position: Int): Int {
                return if (dataSource[position] is DateItem || dataSource[position] is DataLoadMore) spanCount else 1
            }
        }
        awesomeDataRecyclerView.registerLayoutManager(gridLayoutManager)
        awesomeDataRecyclerView.recyclerView.addItemDecoration(AlbumSpaceDecoration(spanCount, DisplayHelper.dp2px(context, 4), true))
        awesomeDataRecyclerView.bindSourceData(dataSource)
        dateCateViewDelegate = DateCateViewDelegate(this)
        albumItemViewDelegate = AlbumItemViewDelegate(isLocal())
        loadMoreViewDelegate = LoadMoreViewDelegate()

        // The adapter picks a delegate by the item's class, so each element type in dataSource
        // needs a registration here.
        awesomeDataRecyclerView.adapter.register(DateItem::class.java, dateCateViewDelegate)
        awesomeDataRecyclerView.adapter.register(MediaInfo::class.java, albumItemViewDelegate)
        awesomeDataRecyclerView.adapter.register(DataLoadMore::class.java, loadMoreViewDelegate)

        awesomeDataRecyclerView.viewStateLayout
            .bindNextActionIds(R.id.viewErrorBtn, R.id.viewEmptyBtn)
            .onLoadingData {
                Log.i(TAG, "onLoadingData --> viewStateLayout 正在Loading 回调 --" + ":context:" + context + " | parentFragment : " + parentFragment)
            }
            .onRetryAction {
                Log.i(TAG, "onReLoadAction --> 重新刷新请求数据 " + ":context:" + context + " | parentFragment : " + parentFragment)
                // The loading state is shown first, then a cleared, user-triggered reload is
                // requested from the subclass.
                awesomeDataRecyclerView.viewStateLayout.showLoading()
                notifyRetry(true, true, getFragmentTag())
            }
            .onNextAction {
                Log.i(TAG, "onNextAction:" + Thread.currentThread().name)
                notifyViewStateOnNext()
            }
        // The grid starts in the loading state until the subclass reports data, empty or error.
        awesomeDataRecyclerView.viewStateLayout.showLoading()

        albumItemViewDelegate.bindViewClickEvent { view: AlbumItemView, bean: MediaInfo, _: Int ->
            Log.i("FilePreviewAdapter", "点击事件 -- isEditMode = $isEditMode name:${bean.name}")
            if (isEditMode) {
                itemSelectDeal(view, bean)
            } else {
                //正常模式进行图片预览。
                val isLocal = isLocal()
                // Only media items are previewed; headers and the footer are dropped from the
                // list.
                val previewMediaList = dataSource.filterIsInstance<MediaInfo>() as MutableList<MediaInfo>
                val filePreviewEvent = PreviewFileEvent(previewMediaList, bean, isLocal)
                //把数据保存到文件保存类中。
                PreviewDataHolder.curMediaInfo = filePreviewEvent.mediaInfo
                // The holder is cleared before it is filled, so it holds only this grid's items
                // and not a previous preview.
                PreviewDataHolder.previewMediaList.clear()
                PreviewDataHolder.previewMediaList.addAll(filePreviewEvent.mediaInfoList)
                // Local files always open the preview activity; remote files open it only in
                // compat mode and otherwise go out as an event.
                if (isLocal) {//兼容本地文件预览
                    MediaFilePreviewActivity.opeMediaFilePreviewActivity(
                        this@AbsCateGridOperationFragment.requireContext(),
                        filePreviewEvent.mediaInfoList,
                        filePreviewEvent.mediaInfo,
                        filePreviewEvent.preViewFromLocal
                    )
                    return@bindViewClickEvent
                }

                if (DeviceProxy.getGalleryStrategy().useCompatPreviewMode) {
                    MediaFilePreviewActivity.opeMediaFilePreviewActivity(
                        this@AbsCateGridOperationFragment.requireContext(),
                        filePreviewEvent.mediaInfoList,
                        filePreviewEvent.mediaInfo,
                        filePreviewEvent.preViewFromLocal
                    )
                } else {
                    sendEvent(filePreviewEvent)
                }
            }
        }
        albumItemViewDelegate.bindViewLongClickEvent { view: AlbumItemView, bean: MediaInfo, _: Int ->
            if (isEditMode) {
                itemSelectDeal(view, bean)
            } else {
                //正常模式进行编辑模式转换
                (parentFragment?.parentFragment as AbsGalleryFragment<*>).switchEditMode()
                itemSelectDeal(view, bean)
            }

        }

        awesomeDataRecyclerView.recyclerView.addOnScrollListener(LoadMoreListener(5, object : OnLoadMoreListener {
            // Blocks new load requests while one is in progress, so scroll events cannot start
            // loads that overlap.
            override fun canLoadMore(): Boolean {
                return !isLoadingMore
            }

            override fun loadMore() {
                // 加载更多数据的逻辑
                Log.i(TAG, "------------------- start loadMoreData----------------------")
                isLoadingMore = true
                loadMoreData()

            }
        }))

        // Set only after all view wiring has finished.
        haveOnViewCreated = true
    }

    abstract fun itemSelectDeal(itemView: AlbumItemView, mediaInfo: MediaInfo)

    abstract fun loadMoreData()


    abstract fun notifyRetry(clear: Boolean, byHand: Boolean, fragmentTag: String)

    abstract fun notifyViewStateOnNext()

    abstract fun getFragmentTag(): String

    /**
     * These checks read views bound in onViewCreated; calling them earlier throws.
     */
    fun isEmptyStatus(): Boolean = awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.EMPTY

    fun isErrorStatus(): Boolean = awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.ERROR


    fun isLoadingStatus(): Boolean = awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.LOADING

    fun isContentStatus(): Boolean = awesomeDataRecyclerView.viewStateLayout.status == StateLayoutStatus.CONTENT

}
