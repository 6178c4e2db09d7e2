/*
 * Renders one row per download task in a multitype list and turns taps on the row's action button
 * into pause, resume or delete calls. On each bind the holder asks the DownloadTasksManager
 * singleton for the task's status and byte counts, and checks whether the target or temp file
 * exists on disk. From that it picks one of three states (downloading, not downloaded,
 * downloaded), which sets the progress bar, the percent label and the action icon. It also works
 * out a cover thumbnail URL and a video flag, then loads the cover through Glide. The icon set
 * during render is the only state the click handler reads back to choose which listener call to
 * make.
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
import com.obtafen.coreManager.callback.DownLoadActionListener
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManagerModel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talbelia.apemancore.utils.FileSizeUnit
import com.talbelia.apemancore.utils.GlideHelper
import com.talbelia.apemancore.utils.TimeUtil
import com.talbelia.apemancore.widget.RoundedRectangleImageView
import com.talbelia.fastdev.glide.progress.GlideApp
import com.talbelia.fastdev.widget.progress.LabProgressLayout
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.util.FileDownloadUtils
import me.drakeet.multitype.ItemViewBinder
import java.io.File
import java.util.TreeSet

class DownloadListViewBinder(val selectedSet: TreeSet<DownloadTasksManagerModel>) :
        ItemViewBinder<DownloadTasksManagerModel, DownloadListViewBinder.ViewHolder>() {

    /**
     * Must be assigned before any row is tapped, because the click handler dereferences it with
     * !!, so a null listener throws NullPointerException.
     */
    var downLoadActionListener: DownLoadActionListener? = null
    var TAG: String = DownloadListViewBinder::class.java.simpleName

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DownloadListViewBinder.ViewHolder {
        val view = inflater.inflate(R.layout.item_download, parent, false)

        return ViewHolder(view)
    }

    /**
     * Every bind re-queries the manager and re-installs the click listener, so a recycled holder
     * never keeps state from its previous item except view visibilities that a branch leaves
     * untouched.
     */
    override fun onBindViewHolder(holder: DownloadListViewBinder.ViewHolder, item: DownloadTasksManagerModel) {
        holder.render(item)
    }

    /**
     * Declared inner so the click handler can reach the outer binder's downLoadActionListener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iv_cover: RoundedRectangleImageView
        val tv_duration: TextView
        val iv_video_type: ImageView
        val tv_filename: TextView
        val tv_file_size: TextView
        val tv_download_speed: TextView
        val fl_download_action: FrameLayout
        val taskPb: LabProgressLayout
        val taskStatusTv: TextView
        val tv_download_precent: TextView
        val taskActionBtn: ImageView

        val context: Context

        /**
         * Views are looked up once per holder. taskStatusTv is hidden here for good, so the status
         * texts set later only change a view that stays GONE.
         */
        init {
            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_duration = itemView.findViewById(R.id.tv_duration)
            iv_video_type = itemView.findViewById(R.id.iv_video_type)
            tv_filename = itemView.findViewById(R.id.tv_filename)
            tv_file_size = itemView.findViewById(R.id.tv_file_size)
            tv_download_speed = itemView.findViewById(R.id.tv_download_speed)
            taskPb = itemView.findViewById(R.id.task_pb)
            taskStatusTv = itemView.findViewById(R.id.taskStatusTv)
            tv_download_precent = itemView.findViewById(R.id.tv_download_precent)
            //we will hide this view now
            if (true) {
                taskStatusTv.setVisibility(View.GONE)
            }
            fl_download_action = itemView.findViewById(R.id.fl_download_action)
            taskActionBtn = itemView.findViewById(R.id.task_action_btn)
            context = itemView.getContext()
        }

        /**
         * Fills every view of the row from the model and the manager's current view of the task.
         * When the manager is not ready, the status part is skipped and the action frame is
         * disabled.
         */
        fun render(downloadModel: DownloadTasksManagerModel) {
            val path = downloadModel.getPath()
            val downloadUrl = downloadModel.getDownloadUrl()
            val fileSize = downloadModel.getFileSize()
            var fileSizeLong = 0L
            fileSizeLong = fileSize.toLong()
            val filetime = downloadModel.getFiletime()
            // The id is required; a model with a null id throws here.
            val downLoadID = downloadModel.getId()!!
            val CREATED = downloadModel.getCreate()
            val downloadTasksManager = DownloadTasksManager.getInstance()
            fl_download_action.setEnabled(true)
            if (downloadTasksManager.isReady()) {
                val total = downloadTasksManager.getTotal(downLoadID)
                val sofar = downloadTasksManager.getSoFar(downLoadID)
                val isDownloaded = downloadTasksManager.isDownloaded(downLoadID)
                val status = downloadTasksManager.getStatus(downLoadID, downloadModel.getPath())
                val fileNameTempArray = downloadUrl!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val fileName = fileNameTempArray[fileNameTempArray.size - 1]

                // Order matters. Pending, started and connected are checked before any file test,
                // because a task can be active before its temp file exists. Only after that does a
                // missing target and temp file force the not-downloaded look.
                if ((status == FileDownloadStatus.pending.toInt() || status == FileDownloadStatus.started.toInt()
                                || status == FileDownloadStatus.connected.toInt())) {
                    // start task, but file not created yet
                    this.updateDownloading(status.toByte(), downloadTasksManager.getSoFar(downLoadID), downloadTasksManager.getTotal(downLoadID))
                    tv_download_speed.setVisibility(View.GONE)
                } else if (!File(downloadModel.getPath()).exists() && !File(
                                FileDownloadUtils.getTempPath(downloadModel.getPath())).exists()) {
                    // not exist file
                    this.updateNotDownloaded(status.toByte(), 0, 0)
                    tv_download_speed.setVisibility(View.GONE)


                } else if (downloadTasksManager.isDownloaded(status)) {
                    // already downloaded and exist in download dir
                    this.updateDownloaded(fileName)
                    tv_download_speed.setVisibility(View.GONE)
                } else if (status == FileDownloadStatus.progress.toInt()) {
                    // downloading
                    this.updateDownloading(status.toByte(), downloadTasksManager.getSoFar(downLoadID), downloadTasksManager.getTotal(downLoadID))
                    //set speed
                    val speed = downloadModel.getSpeed()
                    if (speed > 0) {
                        // The model's speed is multiplied by 1000 before being formatted as bytes
                        // per second, e.g. 250 becomes 250000.
                        val bytesPerSecond = speed * 1000.toLong()
                        tv_download_speed.setVisibility(View.VISIBLE)
                        tv_download_speed.setText(FileSizeUnit.formatFileSpeed(bytesPerSecond))
                    }

                } else {
                    // not start
                    this.updateNotDownloaded(status.toByte(), downloadTasksManager.getSoFar(downLoadID), downloadTasksManager.getTotal(downLoadID))
                    tv_download_speed.setVisibility(View.GONE)
                }

            } else {
                taskStatusTv.setText(R.string.tasks_manager_demo_status_loading)
                fl_download_action.setEnabled(false)
                tv_download_speed.setVisibility(View.GONE)
            }

            var isVideo: Boolean
            val thmCoverUrl: String?
            var duration: Long
            duration = 0
            println("===thmCoverUrl type:" + downloadModel.getType())
            // A nonzero type means the model already carries a thumbnail URL, and type 2 marks a
            // video whose duration comes from filetime. A non-numeric filetime falls back to 0.
            if (downloadModel.getType() != 0) {
                thmCoverUrl = downloadModel.getThumbUrl()
                // type 2 marks a video
                isVideo = downloadModel.getType() == 2
                if (isVideo) {
                    duration = filetime.toLongOrNull()?:0
                }
                println("===thmCoverUrl:" + thmCoverUrl)
            } else {
                var fileNameSDThumUrl: String? = null
                // For type 0 the thumbnail is derived from the download URL instead. The match is
                // case-sensitive, so a ".mp4" URL is treated as neither video nor photo and gets a
                // null thumbnail.
                if (downloadUrl.endsWith(".MP4")) {
                    // The pattern is a regex, so "." matches any character. For "/DCIM/A001.MP4"
                    // the first piece is "/DCIM/A001", which gives "/DCIM/A001.THM".
                    val coverTemp = downloadUrl.split(".MP4".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    fileNameSDThumUrl = coverTemp[0] + ".THM"
                    isVideo = true
                    if (!TextUtils.isEmpty(filetime)) {
                        // Unlike the toLongOrNull path above, Long.valueOf throws
                        // NumberFormatException when a non-empty filetime is not a number.
                        duration = java.lang.Long.valueOf(filetime)
                    }
                } else {
                    isVideo = false
                }
                if (downloadUrl.endsWith(".JPG")) {
                    val coverTemp = downloadUrl.split(".JPG".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    fileNameSDThumUrl = coverTemp[0] + ".THM"
                    isVideo = false
                }
                thmCoverUrl = fileNameSDThumUrl
            }
            // For videos the duration text is set but the label ends up GONE, so only the
            // video-type icon shows.
            if (isVideo) {
                iv_video_type.setVisibility(View.VISIBLE)
                tv_duration.setVisibility(View.VISIBLE)
                tv_duration.setText(TimeUtil.time2String(duration))
                // the duration label is kept hidden
                tv_duration.setVisibility(View.GONE)
            } else {
                iv_video_type.setVisibility(View.GONE)
                tv_duration.setVisibility(View.GONE)
            }

            //文件名
            val fileNameParts = downloadUrl!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val fileName = fileNameParts[fileNameParts.size - 1]
            //文件大小
            val fileSizeStr = FileSizeUnit.formatFilezie(fileSizeLong)

            tv_filename.setText(fileName)
            tv_file_size.setText(fileSizeStr)


            // iCatch thumbnail URLs are turned into a file-id model and loaded with disk caching
            // off. Any other URL, including null, goes through GlideHelper.
            if (isIcatchThumbnailUrl(thmCoverUrl)) {
                val thumbnailModel = IcatchThumbnailModel(parseIcatchFileId(thmCoverUrl))
                GlideApp.with(itemView.context)
                        .load(thumbnailModel)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_cover)
            } else {
                GlideHelper.load(itemView.context, thmCoverUrl, iv_cover)
            }

            when (downloadModel.getDownLoadStatus()) {
                else -> {
                }
            }

            //  set action listener
            fl_download_action.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val nowDrawable = taskActionBtn.getDrawable()
                    val nowState = nowDrawable.current.constantState

                    if (nowState == ContextCompat.getDrawable(context, R.drawable.download_pause)!!.constantState) {
                        // to pause
                        downLoadActionListener!!.pauseDownload(downLoadID, downloadModel, getAdapterPosition())
                    } else if (nowState == ContextCompat.getDrawable(context, R.drawable.download_continue)!!.constantState) {
                        // to start
                        downLoadActionListener!!.resumeDownload(downLoadID, downloadModel, getAdapterPosition())
                    } else if (nowState == ContextCompat.getDrawable(context, R.drawable.flag_download_success)!!.constantState) {
                        // to delete task
                        downLoadActionListener!!.deleteDownload(downLoadID, downloadModel, getAdapterPosition())
                    }

                }
            })
        }

        /**
         * Percent is sofar/total as a float times 100, truncated, e.g. 512 of 2048 gives 0.25 and
         * then "25%". If total is 0 the ratio is NaN, which converts to 0, or infinite, which
         * converts to Int.MAX_VALUE.
         */
        fun updateDownloading(status: Byte, sofar: Long, total: Long) {
            val per = sofar.toFloat() / total
            val per_num = (100 * per).toInt()
            taskPb.setCurrentProgress(per_num)
            val per_num_str = per_num.toString() + "%"
            tv_download_precent.setText(per_num_str)
            tv_download_precent.setVisibility(View.VISIBLE)

            // Status arrives as a Byte (converted from the manager's Int in render) so it can
            // match the FileDownloadStatus byte constants.
            when (status) {
                FileDownloadStatus.pending -> taskStatusTv.setText(R.string.tasks_manager_demo_status_pending)
                FileDownloadStatus.started -> taskStatusTv.setText(R.string.tasks_manager_demo_status_started)
                FileDownloadStatus.connected -> taskStatusTv.setText(R.string.tasks_manager_demo_status_connected)
                FileDownloadStatus.progress -> taskStatusTv.setText(R.string.tasks_manager_demo_status_progress)
                else -> taskStatusTv.setText(String.format("", R.string.tasks_manager_demo_status_downloading, status))
            }

            // The pause icon marks the row as active, so the next tap calls pauseDownload.
            taskActionBtn.setImageResource(R.drawable.download_pause)
        }

        /**
         * Shows partial progress only when both counts are positive, e.g. a paused task at 300 of
         * 1200 shows 25%. Otherwise the bar is reset to 0 and the percent label is hidden.
         */
        fun updateNotDownloaded(status: Byte, sofar: Long, total: Long) {
            if (sofar > 0 && total > 0) {
                val per = sofar.toFloat() / total
                val per_num = (100 * per).toInt()
                taskPb.setCurrentProgress(per_num)
                val per_num_str = per_num.toString() + "%"
                tv_download_precent.setText(per_num_str)
                tv_download_precent.setVisibility(View.VISIBLE)

            } else {
                taskPb.setCurrentProgress(0)
                tv_download_precent.setVisibility(View.GONE)
            }

            when (status) {
                FileDownloadStatus.paused -> taskStatusTv.setText(R.string.tasks_manager_demo_status_paused)
                FileDownloadStatus.error -> taskStatusTv.setText(R.string.tasks_manager_demo_status_error)
                else -> taskStatusTv.setText(R.string.tasks_manager_demo_status_not_downloaded)
            }

            // The continue icon makes the next tap call resumeDownload.
            taskActionBtn.setImageResource(R.drawable.download_continue)
        }

        /**
         * Sets a full bar and the "success" text, and the success flag icon makes the next tap
         * call deleteDownload.
         */
        fun updateDownloaded(fileName: String) {
            taskPb.setCurrentProgress(100)

            tv_download_precent.setText(context.getResources().getString(R.string.success))
            tv_download_precent.setVisibility(View.VISIBLE)

            taskStatusTv.setText(R.string.tasks_manager_demo_status_completed)
            taskActionBtn.setImageResource(R.drawable.flag_download_success)

        }

    }

}
