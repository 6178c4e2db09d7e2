/*
 * Local-media tab shown inside LocalAlbumGroupFragment. The inherited position selects which of
 * four lists from LocalAlbumDataManager feeds the tab. The view model is built by reflection with
 * this fragment as the lifecycle owner. Retry and permission requests go to the parent fragment,
 * and a denied read/write permission swaps the list for a placeholder.
 */
package com.solvafen.gallery.local

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.define.SupportLocalTab
import com.solvafen.gallery.manager.LocalAlbumDataManager

class LocalAlbumFragment : BaseChildAlbumFragment<LocalAlbumViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(position:Int = 0, action:String = "") = LocalAlbumFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putString("action", action)
            }
        }
    }

    private val TAG = "LocalAlbumFragment"

    override fun isLocal(): Boolean = true

    /**
     * LocalAlbumViewModel needs a public (LifecycleOwner, Context) constructor, and requireContext
     * throws unless the fragment is attached.
     */
    override fun bindViewModel(): LocalAlbumViewModel = LocalAlbumViewModel::class.java.getConstructor(
        LifecycleOwner::class.java,
        Context::class.java
    ).newInstance(this, requireContext())

    override fun loadMoreData() {}

    /**
     * 按Tab位置返回数据源：0全部、1视频、2照片、3加密。
     */
    override fun provideDataSource(): MutableList<Any> {
        // Any position other than the four SupportLocalTab values throws, so callers must pass one
        // of them.
        return when (position) {
            SupportLocalTab.ALL -> {
                LocalAlbumDataManager.allMediaSource
            }
            SupportLocalTab.VIDEO -> {
                LocalAlbumDataManager.videoMediaSource
            }
            SupportLocalTab.PHOTO -> {
                LocalAlbumDataManager.photoMediaSource
            }
            SupportLocalTab.LOCK -> {
                LocalAlbumDataManager.lockMediaSource
            }
            else -> {
                throw RuntimeException("未处理的Tab：$position")
            }
        }
    }

    override fun onViewCreated(root:View){
        super.onViewCreated(root)
        Log.i(TAG, "onViewCreated")
    }

    /**
     * The cast throws unless the parent is a LocalAlbumGroupFragment.
     */
    override fun notifyRetry(clear: Boolean, byHand: Boolean, fragmentTag: String) {
        Log.i(TAG, "通知notifyRefresh开始加载文件信息 ")
        (this.parentFragment as LocalAlbumGroupFragment).refreshData(byHand, fragmentTag)
    }

    override fun notifyViewStateOnNext() {
        Log.i(TAG, "you can try again notifyViewStateOnNext ")
        (this.parentFragment as LocalAlbumGroupFragment).popDialogRequestRWPermission()
    }

    fun onDeniedRWPermissionEvent(){
        this.awesomeDataRecyclerView.showEmpty(
            AlbumGlobalConfig.viewState_album_no_rw_perm_placeholder,
            getString(R.string.viewstate_no_rw_permission),
            getString(R.string.grant),
            AlbumGlobalConfig.viewstate_empty_btn_background
        )
    }
}
