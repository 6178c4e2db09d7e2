/*
 * Renders one media grid cell: the constructor inflates item_album_view, caches its child views
 * and starts unselected, and renderData paints a MediaInfo onto them. renderData first resolves
 * the cover through showCover, which writes isLocal and sometimes uri back into the item. It then
 * sets the video badge and duration, the download progress views by status, the like and lock
 * flags, and finally selection. setRenderLocalModel(true) must be called before renderData for
 * local items; otherwise camera mode is assumed, and a disconnected device makes rendering throw.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.R
import com.android.utilkit.AppInfoUtil
import com.android.utilkit.TimeFormat
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.fastui.progress.CircleProgressView
import com.google.android.material.imageview.ShapeableImageView

class AlbumItemView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.item_album_view, this, true)

        viewImageDownloaded = layoutView.findViewById(R.id.viewImageDownloaded)
        circleProgressView = layoutView.findViewById(R.id.circleProgressView)
        flagDownload = layoutView.findViewById(R.id.flagDownload)
        flagLike = layoutView.findViewById(R.id.flagLike)
        videoType = layoutView.findViewById(R.id.videoType)
        flagLock = layoutView.findViewById(R.id.flagLock)
        viewItemSelect = layoutView.findViewById(R.id.viewItemSelect)
        viewTextDuration = layoutView.findViewById(R.id.viewTextDuration)
        viewShadowCover =layoutView.findViewById(R.id.viewShadowCover)
        viewCover = layoutView.findViewById(R.id.viewCover)
        // Progress is on a 0 to 100 scale, which is why the finished branch for status 5 forces
        // 100.
        circleProgressView.setMax(100)
        // Starts with the selection mark and shadow cover hidden.
        selected(false)
    }


    /**
     * When true, showCover skips the device check and DCIM lookup and marks every item local.
     */
    private var isLocalModel = false   //当前本地操作模式
    fun setRenderLocalModel(isLocalModel:Boolean){
        this.isLocalModel = isLocalModel
    }


    lateinit var viewImageDownloaded: ImageView
    lateinit var circleProgressView: CircleProgressView
    lateinit var flagDownload: ImageView
    lateinit var flagLike: ImageView
    lateinit var videoType: ImageView
    lateinit var flagLock: ImageView
    lateinit var viewItemSelect: ImageView
    lateinit var viewTextDuration: TextView
    lateinit var viewShadowCover: ShapeableImageView
    lateinit var viewCover: ShapeableImageView


    /**
     * Hides the progress ring, download flag and shadow cover as one group; each view is written
     * only when its visibility differs.
     */
    private fun goneTaskProgressView(){
        if(circleProgressView.visibility != View.GONE) circleProgressView.visibility = View.GONE
        if(flagDownload.visibility != View.GONE) flagDownload.visibility = View.GONE
        if(viewShadowCover.visibility != View.GONE) viewShadowCover.visibility = View.GONE
    }

    private fun visibleTaskProgressView(){
        if(circleProgressView.visibility != View.VISIBLE) circleProgressView.visibility = View.VISIBLE
        if(flagDownload.visibility != View.VISIBLE) flagDownload.visibility = View.VISIBLE
        if(viewShadowCover.visibility != View.VISIBLE) viewShadowCover.visibility = View.VISIBLE
    }

    private fun updateDownloadProgress(progress:Int){
        circleProgressView.setProgress(progress)
    }



    /**
     * Each branch below sets its views explicitly, so an item's display does not depend on what
     * was rendered before, except that a download status outside 1 to 6 matches no branch and
     * leaves the progress views as they were.
     */
    fun renderData(item:MediaInfo){
        showCover(item)   //查找本地是否已经存在
        if(item.type == MediaType.media_type_video){
            videoType.visibility = View.VISIBLE
            var time = item.time
            if(time > 0) {
                viewTextDuration.visibility = visibility
                viewTextDuration.setText(TimeFormat.getTimeFormatValue(time))
            }else{
                viewTextDuration.visibility = View.GONE
            }
        }else{
            viewTextDuration.visibility = View.GONE
            videoType.visibility = View.GONE
        }

        //更新进度
        val downloadStatus: Int = item.downloadStatus  //下载状态
        val downloadProgress : Int = item.downloadProgress   //进度
        // Statuses 1 and 3 show the progress group (3 also applies downloadProgress), 5 fills the
        // ring to 100 before hiding it, and 2, 4 and 6 only hide it.
        when (downloadStatus) {
            1 -> visibleTaskProgressView()
            2 -> goneTaskProgressView()
            3 -> {
                updateDownloadProgress(downloadProgress)
                visibleTaskProgressView()
            }
            4 -> goneTaskProgressView()
            5 -> {
                updateDownloadProgress(100)
                goneTaskProgressView()
            }
            6 -> goneTaskProgressView()
        }

        if(item.isLove){ //已喜欢状态
            flagLike.visible()
        }else{
            flagLike.gone()
        }

        //锁定状态
        if(item.isLock){ //已锁定
            // A locked item hides the video badge even for videos, overriding the earlier type
            // branch because this runs after it.
            flagLock.visible()
            videoType.gone()
        }else{
            flagLock.gone()
        }

        // Runs last, so selection decides the final visibility of viewShadowCover, which the
        // download status branch may have just shown.
        selected(item.selected)

    }


    /**
     * Decides whether the media already exists on the phone and records that on the item before
     * loading its cover, so CoverLoader receives the updated isLocal and uri.
     */
    private fun showCover(mediaInfo: MediaInfo) {
        val isDownloaded : Boolean = mediaInfo.isLocal
        if(isLocalModel){ //本地模型
            viewImageDownloaded.gone()
            //本地模型下，属于本地数据，肯定本地就存在
            mediaInfo.isLocal = true
            CoverLoader.loadFileCover(context, mediaInfo, viewCover)
            return
        }else{
            //后续的代码，全部都是处理相机播放模式的逻辑
            if(!DeviceConnectManager.isConnected()){  //设备未连接时抛出异常
                // In camera mode a disconnected device is treated as an error, and renderData
                // passes this RuntimeException on to its caller.
                throw RuntimeException("相机相册预览模式，但设备未连接，还在预览模式，请退出预览")
            }
            var appName = AppInfoUtil.getAppName(context)
            // Looks up the media's name in external DCIM storage, passing the app name; a non-null
            // result is treated as already saved locally.
            var mediaStoreFile = queryExternalDCIMDirFile(context, appName, mediaInfo.name)
            if (mediaStoreFile != null) {   //本地已经存在这个文件了
                Log.i(TAG, "检测到已经下载到本地")
                mediaInfo.isLocal = true //表示本地已存在
                // Points the item's uri at the local copy found above.
                mediaInfo.uri = mediaStoreFile.uri
                viewImageDownloaded.visible()
                viewImageDownloaded.setImageResource(AlbumGlobalConfig.flag_ic_downloaded)
                CoverLoader.loadFileCover(context, mediaInfo, viewCover)
                return
            }else{
                //本地不存在，并且设备处于连接的情况
                viewImageDownloaded.gone()
                // Reset explicitly, since a local-model render or an earlier lookup may have set
                // it true on this same item.
                mediaInfo.isLocal = false
                CoverLoader.loadFileCover(context, mediaInfo, viewCover)
                return
            }
        }
    }


    private val TAG:String = "AlbumItemView"
    /**
     * Shows or hides the selection mark and shadow cover together; renderData calls it with
     * item.selected.
     */
    fun selected(isSelect: Boolean) {
        if(isSelect){
            viewItemSelect.visibility = View.VISIBLE
            viewShadowCover.visibility = View.VISIBLE
        }else{
            viewItemSelect.visibility = View.GONE
            viewShadowCover.visibility = View.GONE
        }
    }

}
