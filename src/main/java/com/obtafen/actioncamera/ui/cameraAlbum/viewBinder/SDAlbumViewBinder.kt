/*
 * Binds SD-card album entries (FileInfoBean) into a RecyclerView grid cell through a multitype
 * ItemViewBinder. Each cell shows a thumbnail, a video badge with duration, a selection frame in
 * edit mode and download progress. onBindViewHolder hands each item to ViewHolder.render, which
 * fills the cell in a fixed order: click handler, media type, thumbnail, selection, local-file
 * flag, then download state, with later steps overriding earlier ones. Selection lives in three
 * places: each bean's isSelected flag, the caller's selectedSet list and the SelectAlbumListener
 * callbacks; the click handler updates all three together.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.viewBinder

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.camera.album.icatch.IcatchThumbnailModel
import com.obtafen.actioncamera.compat.ui.camera.album.icatch.isIcatchThumbnailUrl
import com.obtafen.actioncamera.compat.ui.camera.album.icatch.parseIcatchFileId
import com.obtafen.coreManager.annotation.SDFileLoadType
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talbelia.apemancore.listener.RvItemClickListener
import com.talbelia.apemancore.utils.FileSizeUnit
import com.talbelia.apemancore.utils.GlideHelper
import com.talbelia.apemancore.utils.ImageViewTools
import com.talbelia.apemancore.utils.TimeUtil
import com.obtafen.fastui.progress.CircleProgressView
import com.talbelia.fastdev.glide.progress.GlideApp
import com.talbelia.fastdev.utils.FileUtil
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.util.FileDownloadUtils

import java.io.File

import me.drakeet.multitype.ItemViewBinder

/**
 * selectedSet is the caller's own list, and taps in edit mode add beans to it and remove them in
 * place, so the caller sees the selection without any copy being handed back.
 */
class SDAlbumViewBinder(@SDFileLoadType fileType: Int, selectedSet: MutableList<FileInfoBean>) :
    ItemViewBinder<FileInfoBean, SDAlbumViewBinder.ViewHolder>() {

    val fileType: Int
    val selectedSet: MutableList<FileInfoBean>
    /**
     * The click handler reads this when the cell is tapped, not when it is bound, so switching
     * modes changes what a tap does even on cells that have not been rebound yet.
     */
    var editModel: Boolean
    var rvItemClickListener: RvItemClickListener? = null


    init {
        this.fileType = fileType
        this.selectedSet = selectedSet
        this.editModel = false
    }


    /**
     * render decides whether to show the selection frame from each bean's canEdit flag, not from
     * editModel, so this method writes the flag into every FileInfoBean in the adapter's list and
     * skips items of other types. Leaving edit mode also clears isSelected on every bean, but
     * selectedSet is not touched here. The method ends with a full notifyDataSetChanged so every
     * visible cell re-renders with the new flags.
     */
    fun enableEdit(canEdit: Boolean) {
        this.editModel = canEdit
        for (item in adapter.items) {
            if (item is FileInfoBean) {
                item.canEdit = canEdit
                if (!this.editModel) {
                    item.isSelected = false
                }
            }
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_gallery, parent, false))
    }


    override fun onBindViewHolder(holder: ViewHolder, item: FileInfoBean) {
        holder.render(item)
    }

    var TAG: String = SDAlbumViewBinder::class.java.simpleName

    /**
     * This is an inner class so its click handler can reach the binder's editModel, selectedSet
     * and both listeners.
     */
    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val squareView: ImageView
        val tv_duration: TextView
        val iv_video_type: ImageView
        val iv_select: ImageView
        val root_selected: FrameLayout
        val tv_download_speed: TextView
        val taskStatusTv: TextView
        val taskActionBtn: ImageView
        val iv_flag_downloaded: ImageView
        val task_pb: CircleProgressView
        val context: Context

        init {
            context = itemView.context
            squareView = itemView.findViewById(R.id.square)
            tv_duration = itemView.findViewById(R.id.tv_duration)
            iv_video_type = itemView.findViewById(R.id.iv_video_type)
            iv_select = itemView.findViewById(R.id.iv_select)
            root_selected = itemView.findViewById(R.id.root_selected)
            tv_download_speed = itemView.findViewById(R.id.tv_download_speed)
            taskStatusTv = itemView.findViewById(R.id.taskStatusTv)
            taskActionBtn = itemView.findViewById(R.id.task_action_btn)
            iv_flag_downloaded = itemView.findViewById(R.id.iv_flag_downloaded)
            task_pb = itemView.findViewById(R.id.task_pb)
            // Both progress helpers turn a byte fraction into a percent from 0 to 100, which
            // matches this maximum.
            task_pb.setMax(100)
        }

        fun render(fileInfoBean: FileInfoBean) {
            // A new listener is built on every bind and captures this bean, so a recycled view
            // never acts on a previously bound item; adapterPosition is read at tap time.
            val clickListener = View.OnClickListener {
                if (editModel) {
                    fileInfoBean.isSelected = !fileInfoBean.isSelected
                    if (fileInfoBean.isSelected) {
                        selectedSet.add(fileInfoBean)
                        // The !! throws if addSelectAlbumListener has not been called before the
                        // user taps in edit mode.
                        selectAlbumListener!!.onSelectedItem(fileInfoBean, adapterPosition)
                        updateSelectStatu(true)
                    } else {
                        selectedSet.remove(fileInfoBean)
                        selectAlbumListener!!.onDisSelectedItem(fileInfoBean, adapterPosition)
                        updateSelectStatu(false)
                    }
                } else {
                    // The !! throws if rvItemClickListener has not been set before a tap outside
                    // edit mode.
                    rvItemClickListener!!.onItemClick(adapterPosition, fileInfoBean)
                }
            }
            itemView.setOnClickListener(clickListener)
            //获取数据
            val filePath = fileInfoBean.path
            val thmUrl = fileInfoBean.getTHMFileUrl()
            val duration = fileInfoBean.time
            var isVideo = false
            var duration_long: Long = 0
            // 文件名取路径的最后一段
            val filePathSplit = filePath!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var fileName = filePathSplit[filePathSplit.size - 1]
            val type = fileInfoBean.type
            // For a non-zero type, the bean's isVideo flag decides, and a duration that is not a
            // valid number falls back to 0. For type 0, only a name ending in .MP4 in any letter
            // case counts as video, and its duration goes through toLong, which throws on
            // non-numeric text.
            if (type != 0) {
                isVideo = fileInfoBean.isVideo
                if (isVideo) {
                    duration_long = duration?.toLongOrNull()?:0
                }
            } else {
                val pathUpper = fileName.toUpperCase()
                if (pathUpper.endsWith(".MP4")) {
                    isVideo = true
                    duration_long = if (TextUtils.isEmpty(duration)) 0 else duration!!.toLong()
                }
            }
            if (isVideo) {
                iv_video_type.visibility = View.VISIBLE
                // The video badge shows for every video, but the duration label shows only when
                // the parsed value is positive.
                if (duration_long > 0) {
                    tv_duration.visibility = View.VISIBLE
                    tv_duration.text = TimeUtil.time2String(duration_long)
                } else {
                    tv_duration.visibility = View.GONE
                }
            } else {
                iv_video_type.visibility = View.GONE
                tv_duration.visibility = View.GONE
            }

            // URLs that isIcatchThumbnailUrl accepts are loaded by Glide from a model built on the
            // file id parsed out of the URL, with disk caching off. All other URLs go through
            // GlideHelper. Both paths use the same drawable as placeholder and error image.
            if (isIcatchThumbnailUrl(thmUrl)) {
                val thumbnailModel = IcatchThumbnailModel(parseIcatchFileId(thmUrl))
                GlideApp.with(itemView.context).load(thumbnailModel)
                        .placeholder(R.drawable.placeholder_loading)
                        .error(R.drawable.placeholder_loading)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(squareView)
            } else {
                GlideHelper.load(itemView.context, thmUrl, R.drawable.placeholder_loading, R.drawable.placeholder_loading, squareView)
            }
            val isSelect = fileInfoBean.isSelected
            // Both the frame's visibility and its look come from flags stored on the bean, so a
            // recycled view always shows that bean's state rather than the previous item's.
            if (fileInfoBean.canEdit) {
                //编辑 模式
                root_selected.visibility = View.VISIBLE
                updateSelectStatu(isSelect)
            } else {
                root_selected.visibility = View.GONE
            }

            // 更新最终的状态。
            val isDownload = fileInfoBean.isDownload
            val downLoadStatus = fileInfoBean.DownLoadStatus
            // The downloaded flag depends only on whether a file with the same name exists in the
            // download folder on the SD card. It is independent of the download manager's records,
            // which may override it further down.
            val downloadPath = FileUtil.getSDCARDPath() + "/Obtafen//"
            val downloadFileName = downloadPath + fileName
            val downLoadFile = File(downloadFileName)
            if (downLoadFile.exists()) {
                iv_flag_downloaded.visibility = View.VISIBLE
                ImageViewTools.setColorFilter(iv_flag_downloaded, true)
            } else {
                iv_flag_downloaded.visibility = View.GONE
            }
            // When isDownload is set, the ring is shown first and then adjusted by the
            // DownLoadStatus code. Code 2 shows download_progress, code 3 sets the ring to 100 and
            // hides it, and codes 4 and 5 hide it. Any other code leaves the ring visible with
            // whatever progress the recycled view last held.
            if (isDownload) {
                visibleTaskProgressView()
                when (downLoadStatus) {
                    2 ->
                        task_pb.setProgress(fileInfoBean.download_progress)
                    3 -> {
                        task_pb.setProgress(100)
                        goneTaskProgressView()
                    }
                    4 -> goneTaskProgressView()
                    5 -> goneTaskProgressView()
                }
            } else {
                //相册模式或者未在下载状态
                goneTaskProgressView()
            }
            // The download manager's live task state overrides the bean-based block above. If the
            // manager is ready and has a task for the original file URL, that task's status
            // decides the cell; otherwise the ring and all task views are hidden.
            val downloadTasksManager = DownloadTasksManager.getInstance()
            val downLoadFileUrl = fileInfoBean.getOriginFileUrl()
            if (downloadTasksManager.isReady && downloadTasksManager.getByDownloadUrl(downLoadFileUrl) != null) {
                val downloadModel = downloadTasksManager.getByDownloadUrl(downLoadFileUrl)
                val downLoadID = downloadModel.id
                val total = downloadTasksManager.getTotal(downLoadID)
                val soFar = downloadTasksManager.getSoFar(downLoadID)
                val isDownloaded = downloadTasksManager.isDownloaded(downLoadID)
                val status = downloadTasksManager.getStatus(downLoadID, downloadModel.path)
                // updateDownloading makes the action button and speed label visible, so for these
                // waiting states they are hidden again straight after the call.
                if (status == FileDownloadStatus.pending.toInt()
                        || status == FileDownloadStatus.started.toInt()
                        || status == FileDownloadStatus.connected.toInt()) {
                    // 下载中 or 等待中 or 开始下载
                    visibleTaskProgressView()
                    updateDownloading(status.toByte(), downloadTasksManager.getSoFar(downLoadID), downloadTasksManager.getTotal(downLoadID))
                    taskActionBtn.visibility = View.GONE
                    tv_download_speed.visibility = View.GONE
                    taskStatusTv.visibility = View.GONE
                } else {
                    // If neither the target file nor the temp file from
                    // FileDownloadUtils.getTempPath exists, the cell shows as not downloaded with
                    // zero progress, whatever the reported status.
                    if (!(File(downloadModel.path).exists()
                                    || File(FileDownloadUtils.getTempPath(downloadModel.path)).exists())) {
                        //!File.exists && !Temp.File.exists
                        updateNotDownloaded(status.toByte(), 0, 0)
                        tv_download_speed.visibility = View.GONE
                        taskActionBtn.visibility = View.GONE
                        taskStatusTv.visibility = View.GONE
                    } else if (downloadTasksManager.isDownloaded(status)) {
                        // 已经下载完成
                        val downloadUrl = downloadModel.downloadUrl
                        // fileName is replaced with the last segment of the download URL, using
                        // the same split as the item path above.
                        val fileNameTempArray = downloadUrl!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        fileName = fileNameTempArray[fileNameTempArray.size - 1]
                        updateDownloaded(fileName)
                        tv_download_speed.visibility = View.GONE
                        taskActionBtn.visibility = View.GONE
                        taskStatusTv.visibility = View.GONE
                        // The downloaded flag is forced visible here even if the earlier check of
                        // the SD-card folder hid it.
                        iv_flag_downloaded.visibility = View.VISIBLE
                        ImageViewTools.setColorFilter(iv_flag_downloaded, true)

                    } else if (status == FileDownloadStatus.progress.toInt()) {
                        // 下载中
                        updateDownloading(status.toByte(), downloadTasksManager.getSoFar(downLoadID), downloadTasksManager.getTotal(downLoadID))
                        // The speed label and action button are shown only when the speed is
                        // positive; otherwise they keep what updateDownloading set. The speed is
                        // multiplied by 1000 before formatting, so a value of 512 reaches
                        // FileSizeUnit.formatFileSpeed as 512000.
                        val speed = downloadModel.speed
                        if (speed > 0) {
                            tv_download_speed.visibility = View.VISIBLE
                            tv_download_speed.text = FileSizeUnit.formatFileSpeed(speed * 1000L)
                            taskActionBtn.visibility = View.VISIBLE
                            tv_download_speed.visibility = View.VISIBLE
                            taskStatusTv.visibility = View.GONE
                        }
                    } else {
                        // Any remaining status, such as paused or error, keeps the partial byte
                        // counts so the ring shows how far the download got.
                        updateNotDownloaded(status.toByte(), downloadTasksManager.getSoFar(downLoadID), downloadTasksManager.getTotal(downLoadID))
                    }
                }
            } else {
                goneTaskProgressView()
                // The loading label is set but then hidden, together with the other task views,
                // because no task exists for this URL.
                taskStatusTv.setText(R.string.tasks_manager_demo_status_loading)
                taskActionBtn.visibility = View.GONE
                tv_download_speed.visibility = View.GONE
                taskStatusTv.visibility = View.GONE
            }

        }

        fun goneTaskProgressView() {
            // The check means the view is only written when its visibility actually changes.
            if (task_pb.visibility != View.GONE) {
                task_pb.visibility = View.GONE
            }

        }

        fun visibleTaskProgressView() {
            if (task_pb.visibility != View.VISIBLE) {
                task_pb.visibility = View.VISIBLE
            }
        }


        /**
         * This swaps both the frame background and the check icon. render calls it for cells in
         * edit mode, and the click handler calls it right after a toggle so the cell updates
         * without waiting for a rebind.
         */
        fun updateSelectStatu(isSelect: Boolean) {
            if (isSelect) {
                root_selected.background = ContextCompat.getDrawable(context, R.drawable.bg_album_select)
                iv_select.setImageResource(R.drawable.list_selected)
            } else {
                root_selected.background = ContextCompat.getDrawable(context, R.drawable.bg_album_unselect)
                iv_select.setImageResource(R.drawable.list_un_select)
            }

        }

        fun updateDownloading(status: Byte, sofar: Long, total: Long) {
            // Progress is sofar divided by total as a float, times 100 and truncated. For example,
            // 3,000 of 8,000 bytes gives 0.375, which becomes 37.
            val percent = sofar.toFloat() / total
            task_pb.setProgress((percent * 100).toInt())
            when (status) {
                // The four known in-flight states get their own labels; any other status byte is
                // inserted into the formatted downloading string.
                FileDownloadStatus.pending -> taskStatusTv.setText(R.string.tasks_manager_demo_status_pending)
                FileDownloadStatus.started -> taskStatusTv.setText(R.string.tasks_manager_demo_status_started)
                FileDownloadStatus.connected -> taskStatusTv.setText(R.string.tasks_manager_demo_status_connected)
                FileDownloadStatus.progress -> taskStatusTv.setText(R.string.tasks_manager_demo_status_progress)
                else -> taskStatusTv.text = String.format(context.resources.getString(R.string.tasks_manager_demo_status_downloading),
                        status)
            }
            // The pause icon and speed label are shown for any in-flight state; callers hide them
            // again where they don't apply.
            taskActionBtn.setImageResource(R.drawable.download_pause)
            taskActionBtn.visibility = View.VISIBLE
            tv_download_speed.visibility = View.VISIBLE
            taskStatusTv.visibility = View.GONE
        }


        fun updateNotDownloaded(status: Byte, sofar: Long, total: Long) {
            // The percentage is computed only when both counts are positive; otherwise the ring
            // resets to 0. For example, a paused task at 0 of an unknown total shows an empty ring
            // instead of a leftover value.
            if (sofar > 0 && total > 0) {
                val percent = sofar.toFloat() / total
                task_pb.setProgress((percent * 100).toInt())
            } else {
                task_pb.setProgress(0)
            }
            when (status) {
                FileDownloadStatus.error -> taskStatusTv.setText(R.string.tasks_manager_demo_status_error)
                FileDownloadStatus.paused -> taskStatusTv.setText(R.string.tasks_manager_demo_status_paused)
                else -> taskStatusTv.setText(R.string.tasks_manager_demo_status_not_downloaded)
            }
            // The continue icon marks the cell as resumable, in contrast to the pause icon used
            // while downloading.
            taskActionBtn.setImageResource(R.drawable.download_continue)
            taskActionBtn.visibility = View.VISIBLE
            tv_download_speed.visibility = View.GONE
            taskStatusTv.visibility = View.GONE

        }

        fun updateDownloaded(fileName: String) {
            // A finished task always shows a full ring and the completed label, with all task
            // views hidden.
            task_pb.setProgress(100)
            taskStatusTv.setText(R.string.tasks_manager_demo_status_completed)
            taskActionBtn.visibility = View.GONE
            tv_download_speed.visibility = View.GONE
            taskStatusTv.visibility = View.GONE
        }

    }


    /**
     * 选择的接口。
     */
    fun addSelectAlbumListener(mSelectAlbumListener: SelectAlbumListener) {
        // Only one listener is held, so each call replaces the previous one.
        selectAlbumListener = mSelectAlbumListener

    }

    var selectAlbumListener: SelectAlbumListener? = null
    /**
     * The click handler calls these in edit mode after it has updated the bean's flag and
     * selectedSet, passing the adapter position read at tap time.
     */
    interface SelectAlbumListener {
        /**
         * 选中的额接口
         */
        fun onSelectedItem(item: FileInfoBean, position: Int)

        /**
         * 取消选中的
         */
        fun onDisSelectedItem(item: FileInfoBean, position: Int)
    }
}
