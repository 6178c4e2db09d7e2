/*
 * Shows photos and videos as horizontal, one-per-screen pages and moves a single shared VideoView
 * into whichever video page is playing. initView builds the player and its controller, then the
 * RecyclerView. When scrolling stops, autoPlayVideo calls startPlay. Detaching the playing page,
 * pausing or destroying the activity calls releaseVideoView. mCurPos and mLastPos track the
 * playing page: when the player goes idle, mCurPos moves into mLastPos so that resume can restart
 * that item. The base class's hooks such as renderPreviewData, notifyItemDeleted and updateIndex
 * are overridden to drive the list.
 */
package com.solvafen.gallery.filepreview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.adapter.VideoPreviewRecyclerViewAdapter
import com.solvafen.gallery.callback.OnPreviewItemChildClickListener
import com.solvafen.gallery.callback.OnPreviewItemClickListener
import com.solvafen.gallery.view.FileEditFuncMenu
import com.solvafen.gallery.viewholder.PhotoViewHolder
import com.solvafen.gallery.viewholder.VideoViewHolder
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.SuperToolbar
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.TextureRenderViewFactory

/**
 * Passes itself to the adapter as both the item-click and the child-click listener; only the child
 * click starts playback.
 */
class MediaFilePreviewActivity :
    AbsFilePreviewActivity<MediaFilePreviewModel>(), OnPreviewItemChildClickListener, OnPreviewItemClickListener {

    companion object {
        val TAG = "MediaFilePreviewActivity"
        /**
         * The extras Bundle carries only the previewFromLocal Boolean, which later selects the
         * player built in initVideoView.
         */
        fun opeMediaFilePreviewActivity(
            context: Context, mediaInfoList: List<MediaInfo>, mediaInfo: MediaInfo, previewFromLocal: Boolean
        ) {
            val intent = Intent(context, MediaFilePreviewActivity::class.java)
            val bundle = Bundle().also {
                it.putBoolean("previewFromLocal", previewFromLocal)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var mVideoView: VideoView<*>
    private lateinit var mController: StandardVideoController
    private lateinit var mErrorView: ErrorView
    private lateinit var mCompleteView: CompleteView
    private lateinit var mTitleView: TitleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewImageState: ImageView
    private lateinit var mAdapter: VideoPreviewRecyclerViewAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * Adapter position whose player container holds mVideoView, or -1 when none does; startPlay
     * uses it to skip a request for the page already playing.
     */
    private var mCurPos = -1
    /**
     * Position that was playing when the player last went idle, or -1; resume replays it.
     */
    private var mLastPos = -1

    override fun bindLayout(): Int = R.layout.activity_preview_file

    /**
     * Looks up the public (LifecycleOwner, Context) constructor by reflection and passes this
     * activity as both arguments; it throws if no such constructor exists.
     */
    override fun bindViewModel(): MediaFilePreviewModel =
        MediaFilePreviewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)

    override fun initView() {
        // The loading view stays up until the delayed runnable below hides it.
        showLoading()

        //初始化播放器
        initVideoView(previewFromLocal)

        recyclerView = findViewById(R.id.recyclerView)
        viewImageState = findViewById(R.id.viewImageState)
        mLinearLayoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = mLinearLayoutManager
        //设置适配器
        PagerSnapHelper().apply {
            // Snapping makes each fling settle on exactly one page, so at idle autoPlayVideo finds
            // a single fully visible child.
            attachToRecyclerView(recyclerView)
        }
        mAdapter = VideoPreviewRecyclerViewAdapter(previewMediaList, this, this)
        recyclerView.adapter = mAdapter
        val itemAnimator = recyclerView.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            // A page scrolled off screen stops playback only if the first child of its
            // player_container is the shared player; fullscreen playback is left running.
            override fun onChildViewDetachedFromWindow(view: View) {
                val frameLayout = view.findViewById<FrameLayout>(R.id.player_container)
                if (frameLayout != null) {
                    val v = frameLayout.getChildAt(0)
                    if (v != null && v == mVideoView && !mVideoView.isFullScreen) {
                        releaseVideoView()
                    }
                }
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is checked only once scrolling has settled, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    autoPlayVideo(recyclerView)
                }
            }
        })

        // After 1200 ms the list and edit menu are shown and loading is dismissed, whether or not
        // data has been rendered.
        handler.postDelayed({
            recyclerView.visibility = View.VISIBLE
            fileEditFuncMenu.visibility = View.VISIBLE
            dismissLoading()
        }, 1_200)
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Restarts the item in mLastPos, which the idle-state listener records when the pause
        // below releases the player.
        resume()
    }

    override fun onActivityPause() {
        super.onActivityPause()
        releaseVideoView()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        releaseVideoView()
        // Clears every view the shared VideoViewManager instance still holds, not only the LIST
        // tag.
        getVideoViewManager().removeAll()
    }

    override fun providerFileEditFuncMenuView(): FileEditFuncMenu {
        return findViewById(R.id.fileEditFuncMenu)
    }

    override fun providerSuperToolbarView(): SuperToolbar {
        return findViewById(R.id.superToolbar)
    }

    override fun renderPreviewData(previewMediaList: List<MediaInfo>, curMediaInfo: MediaInfo) {
        // Looks up the item by name, then gets its index by equality. Example: for [a.jpg, b.mp4,
        // c.jpg] with current b.mp4 the position is 1; with no name match it is -1 and the method
        // throws.
        val position = previewMediaList.firstOrNull { it.name == curMediaInfo.name }?.let {
            previewMediaList.indexOf(it)
        } ?: -1
        if (position == -1) {
            throw RuntimeException("Not support value position $position")
        }

        //滚动到指定item
        if (position > 0) {
            // For position 3: jump to 2, then smooth-scroll to 3, so the scroll ends in
            // SCROLL_STATE_IDLE and autoPlayVideo starts the target.
            recyclerView.post {
                recyclerView.scrollToPosition(position - 1)
                //先定位到前一个item，再平滑滚动到目标item
                recyclerView.post { recyclerView.smoothScrollToPosition(position) }
            }
        }
        //第一次显示时，若是录像，且从第一个item开始显示，此时无法滚动，需要手动开始播放
        if (position == 0 && curMediaInfo.type == MediaType.media_type_video) {
            // Posted so that the item view is laid out before findViewByPosition runs in
            // startPlay.
            recyclerView.post { startPlay(position, curMediaInfo) }
        }
        showPreviewIndex(position)
    }

    override fun notifyItemDeleted(index: Int) {
        // Only a removal notification is sent, so items after index shift down one position.
        mAdapter.notifyItemRemoved(index)
    }

    override fun emptyViewState() {
        recyclerView.gone()
        viewImageState.visible()
        viewImageState.setImageResource(AlbumGlobalConfig.viewstate_album_empty_preview)
    }

    override fun previewNextMediaFile(nextMedia: MediaInfo, nextIndex: Int) {
        // Smooth scrolling ends in an idle state, which lets autoPlayVideo pick up the next item.
        recyclerView.post {
            recyclerView.smoothScrollToPosition(nextIndex) }
    }

    override fun onItemChildClick(position: Int, mediaInfo: MediaInfo) {
        // Starts the tapped page's video; startPlay ignores it if that page is already playing.
        startPlay(position, mediaInfo)
    }

    private fun initVideoView(previewFromLocal: Boolean) {
        if (previewFromLocal) {
            // This config goes into VideoViewManager's static setConfig: Exo player, texture
            // rendering and no logging for local files.
            VideoViewManager.setConfig(
                VideoViewConfig.newBuilder()
                    .setLogEnabled(false)
                    .setPlayerFactory(ExoMediaPlayerFactory.create())
                    .setRenderViewFactory(TextureRenderViewFactory.create())
                    .build()
            )
            mVideoView = VideoView<com.dueeeke.videoplayer.player.AbstractPlayer>(getContext())
        } else {
            // Remote previews take their player view from DeviceProxy instead.
            mVideoView = DeviceProxy.getFilePreviewPlayerVideoView(getContext())
        }
        //此处可动态修改播放器
        Log.i(TAG, "初始化播放器 previewFromLocal = $previewFromLocal")
        mVideoView.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // On idle the player leaves its page, and the current position becomes the last
                // one for resume.
                if (playState == VideoView.STATE_IDLE) {
                    PreviewUtils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1
                }
            }
        })

        initVideoViewController()
        // 设置控制器
        mVideoView.setVideoController(mController)
    }

    /**
     * Builds the shared control components once; each page's PrepareView is added later, in
     * startPlay.
     */
    private fun initVideoViewController() {
        mController = StandardVideoController(getContext())
        mErrorView = ErrorView(getContext())
        mController.addControlComponent(mErrorView)
        mCompleteView = CompleteView(getContext())
        mController.addControlComponent(mCompleteView)
        mTitleView = TitleView(getContext())
        mController.addControlComponent(mTitleView)
        mController.addControlComponent(VodControlView(getContext()))
        mController.addControlComponent(GestureView(getContext()))
        mController.setEnableOrientation(true)
    }

    private fun resume() {
        // Does nothing when no item has gone idle since start.
        if (mLastPos == -1) return
        //恢复上次播放的位置
        startPlay(mLastPos, previewMediaList[mLastPos])
    }

    private fun releaseVideoView() {
        // After releasing, leaves fullscreen and forces portrait, so stopped playback does not
        // leave the activity rotated.
        mVideoView.release()
        if (mVideoView.isFullScreen) mVideoView.stopFullScreen()
        if (getActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Unregisters the tag that startPlay registered, then clears mCurPos so the same page can
        // be started again.
        getVideoViewManager().remove(PlayerTag.LIST)
        mCurPos = -1
    }

    private fun startPlay(position: Int, mediaInfo: MediaInfo) {
        // A request for the page already playing is ignored; a different page first releases the
        // current one.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        // If the page is not laid out, the call returns without playing and mCurPos is unchanged;
        // the page's root tag must be a VideoViewHolder or the cast throws.
        val viewItem = mLinearLayoutManager.findViewByPosition(position) ?: return
        val viewHolder = viewItem.tag as VideoViewHolder
        //把列表中预置的PrepareView添加到控制器中
        mController.addControlComponent(viewHolder.mPrepareView, true)
        curMediaInfo = mediaInfo
        Log.i(TAG, "startPlay,position = $position | isLocal = ${curMediaInfo.isLocal} | mediaInfo = ${curMediaInfo}")
        mVideoView.setPlaySourceInfo(
            mediaInfo.isLocal,
            mediaInfo.path,
            mediaInfo.fileId,
            mediaInfo.uri,
            mediaInfo.type,
            mediaInfo.name,
            mediaInfo.create_date,
            mediaInfo.size,
            mediaInfo.time,
            null
        )
        // A View may have only one parent, so the player is detached from its previous page before
        // addView.
        PreviewUtils.removeViewFormParent(mVideoView)
        val viewPlayerContainer = viewHolder.mPlayerContainer

        // Index 0 places the player beneath the container's other children.
        viewPlayerContainer.addView(mVideoView, 0)
        getVideoViewManager().add(mVideoView, PlayerTag.LIST)
        mVideoView.start()
        // Recorded only after start, so an early return above leaves the previous state intact.
        mCurPos = position
    }

    private fun getVideoViewManager(): VideoViewManager {
        return VideoViewManager.instance()
    }

    /**
     * Scans attached children. The first video page whose player container is fully visible
     * vertically is started and ends the scan. Example: height 600 with visible rect 0..600
     * matches, 0..420 does not. A fully visible photo updates curMediaInfo and the index without
     * stopping the scan.
     */
    private fun autoPlayVideo(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (child !== null) {
                val viewHolder = child.tag
                if (viewHolder is VideoViewHolder) {
                    //播放器区域完全可见时自动播放
                    val rect = Rect()
                    viewHolder.mPlayerContainer.getLocalVisibleRect(rect)
                    val height = viewHolder.mPlayerContainer.height
                    if (rect.top == 0 && rect.bottom == height) {
                        val position = viewHolder.itemPosition
                        // The holder's itemPosition indexes previewMediaList directly, so the list
                        // and adapter must stay in step.
                        val mediaInfo = previewMediaList[position]
                        startPlay(
                            position,
                            mediaInfo
                        )
                        showPreviewIndex(position)
                        break
                    }
                }
                if (viewHolder is PhotoViewHolder) {
                    val rect = Rect()
                    viewHolder.photoView.getLocalVisibleRect(rect)
                    val height = viewHolder.photoView.height
                    if (rect.top == 0 && rect.bottom == height) {
                        val position = viewHolder.itemPosition
                        val mediaInfo = previewMediaList[position]
                        curMediaInfo = mediaInfo
                        showPreviewIndex(position)
                    }
                }
            }
        }
    }

    override fun updateIndex(index: Int) {
        // Rebinds the row in place, without animation, because change animations are disabled in
        // initView.
        mAdapter.notifyItemChanged(index)
    }

    /**
     * Tapping a page body has no effect; playback starts only from child clicks.
     */
    override fun onItemClick(position: Int, mediaInfo: MediaInfo) {
        //Nothing
    }

}
