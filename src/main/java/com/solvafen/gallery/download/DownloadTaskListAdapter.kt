/*
 * Shows a list of download tasks in a RecyclerView, one DownloadItemView per task, and keeps each
 * row in step with download events. Events find a task by resource path or by name, change its
 * fields in place, then call notifyItemChanged with a "state" or "progress" payload. The
 * payload-aware onBindViewHolder sends that payload to a small ViewHolder update instead of a full
 * rebind. The task list is the caller's own list, so field changes and removals made here are also
 * seen by the caller. Row button clicks go to ViewActionCallback with the row's position at the
 * time of the click.
 */
package com.solvafen.gallery.download

import android.text.format.Formatter
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.view.DownloadItemView
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.DownloadStatus

class DownloadTaskListAdapter(
    private val tasks: List<DownloadTask>,
    private val callback: ViewActionCallback
) : RecyclerView.Adapter<DownloadTaskListAdapter.ViewHolder>() {

    fun getTask(position: Int): DownloadTask = this.tasks[position]

    /**
     * The list passed in must support removal at runtime, because it is cast to MutableList here.
     */
    fun remove(position: Int) {
        (tasks as MutableList<DownloadTask>).removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Scans in order and returns the first task whose resourcePath matches, with its index, or
     * (null, -1) when none matches; for paths [a, b, b], looking up "b" gives index 1.
     */
    private fun getDownloadTask(downloadingFilePath: String): Pair<DownloadTask?, Int> {
        var taskModel: DownloadTask? = null
        var index = -1
        for (j in this.tasks.indices) {
            val downloadTask = this.tasks[j]
            if (downloadTask.resourcePath == downloadingFilePath) {
                taskModel = downloadTask
                index = j
                break
            }
        }
        return Pair(taskModel, index)
    }

    /**
     * Works like getDownloadTask but matches on name; a duplicate name only ever finds the first
     * task that has it.
     */
    private fun getDownloadTaskByName(name: String): Pair<DownloadTask?, Int> {
        var taskModel: DownloadTask? = null
        var index = -1
        for (j in this.tasks.indices) {
            val downloadTask = this.tasks[j]
            if (downloadTask.name == name) {
                taskModel = downloadTask
                index = j
                break
            }
        }
        return Pair(taskModel, index)
    }

    fun updateState(
        path: String, state: Int
    ) {
        val pair = getDownloadTask(path)
        // An unknown path returns here, so an index of -1 never reaches notifyItemChanged.
        val updateTask: DownloadTask = pair.first ?: return
        val index: Int = pair.second
        updateTask.status = state
        // The "state" payload makes onBindViewHolder call only ViewHolder.updateState for this
        // row.
        notifyItemChanged(index, "state")
    }

    fun updateStateByName(
        name: String, state: Int
    ) {
        val pair = getDownloadTaskByName(name)
        val updateTask: DownloadTask = pair.first ?: return
        val index: Int = pair.second
        updateTask.status = state
        notifyItemChanged(index, "state")
    }

    /**
     * Pausing writes 2 and resuming writes 1 to every task not excluded below, and the whole list
     * is refreshed because any row may have changed.
     */
    fun pauseChange(pause: Boolean) {
        val status = if(pause){
            2
        }else{
            1
        }
        tasks.forEach {
            // finished (5) and failed (4) tasks keep their status
            if(it.status!=5 && it.status!=4){
                it.status=status
            }
        }
        notifyDataSetChanged()
    }

    fun updateDownloadingProgress(
        path: String,
        @DownloadStatus state: Int,
        downloadingSpeed: String,
        progress: Int,
        receiveSize: String,
        totalSize: String

    ) {
        val pair = getDownloadTask(path)
        val updateTask: DownloadTask = pair.first ?: return
        val index: Int = pair.second
        // Status 3 is the value that bind and ViewHolder.updateDownloadingProgress check before
        // they show the speed text.
        updateTask.status = 3
        updateTask.receiveSize = receiveSize
        updateTask.fileSize = totalSize
        updateTask.downloadingSpeed = downloadingSpeed
        updateTask.progress = progress
        notifyItemChanged(index, "progress")
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = DownloadItemView(parent.context);
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.tasks.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(this.tasks[position], this.callback)
    }

    /**
     * Payloads from several notifyItemChanged calls can arrive together; each is applied in order
     * and unknown ones are ignored, while an empty list falls back to a full bind through super.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val updateTask: DownloadTask = this.tasks[position]
            for (message in payloads) {
                when (message.toString()) {
                    "state" -> {
                        holder.updateState(updateTask, updateTask.status)
                    }
                    "progress" -> {
                        holder.updateDownloadingProgress(updateTask)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    class ViewHolder(private val downloadItemView: DownloadItemView) :
        RecyclerView.ViewHolder(downloadItemView) {

        fun bind(
            task: DownloadTask,
            viewActionCallback: ViewActionCallback?
        ) {
            val index = this.absoluteAdapterPosition
            val totalLength = task.size
            val progress = task.progress
            val type = task.type
            val status = task.status

            CoverLoader.showFileCover(
                itemView.context,
                task.name,
                task.coverUrl,
                downloadItemView.viewImageCover
            )
            downloadItemView.isVideoItem(type == 2)
            downloadItemView.setFileName(task.name);
            // A preformatted fileSize string wins; otherwise the raw byte count in size is
            // formatted for the user's locale by Formatter.
            this.downloadItemView.setFileTotalSize(
                task.fileSize ?: Formatter.formatFileSize(
                    itemView.context, totalLength
                )
            )
            this.downloadItemView.setReceiveSize(
                task.receiveSize ?: Formatter.formatFileSize(
                    itemView.context, task.receiveLength
                )
            )

            this.downloadItemView.setProgress(progress)
            this.downloadItemView.updateActionIcon(status)
            // Speed text is only written at status 3, so at any other status the view keeps the
            // speed text it already had.
            if (status == 3) {

                this.downloadItemView.setSpeed(task.downloadingSpeed)
            }
            // A new handler is set on each bind; it keeps the task from this bind but reads
            // absoluteAdapterPosition at click time, so removals made after binding are taken into
            // account.
            this.downloadItemView.actionButtonClickHandler = (object :
                DownloadItemView.ActionButtonClickHandler {
                override fun onActionButtonClick(itemView: DownloadItemView) {
                    viewActionCallback?.buttonOnClick(itemView, task, absoluteAdapterPosition)
                }

                override fun onActionRetryClick(itemView: DownloadItemView) {
                    viewActionCallback?.retryDownload(itemView, task, absoluteAdapterPosition)

                }

            });
        }


        /**
         * At status 5 the received-size text is set to the total fileSize, when one is known, so
         * the row shows the full size.
         */
        fun updateState(downloadTask: DownloadTask, state: Int) {
            downloadItemView.updateActionIcon(state)
            if (state == 5) {
                downloadTask.fileSize?.let { downloadItemView.setReceiveSize(it) }
            }
        }


        /**
         * Progress-only refresh: total size is replaced only when fileSize is non-null, and the
         * action icon is always set for status 3.
         */
        fun updateDownloadingProgress(downloadTask: DownloadTask) {
            val downloadingUrl = downloadTask.resourcePath
            val status = downloadTask.status
            val speedDes = downloadTask.downloadingSpeed
            val progress = downloadTask.progress
            val currentSizeDes =
                downloadTask.receiveSize ?: Formatter.formatFileSize(
                    itemView.context, downloadTask.receiveLength
                )
            val totalSizeDes = downloadTask.fileSize
            downloadItemView.setReceiveSize(currentSizeDes)
            totalSizeDes?.let { downloadItemView.setFileTotalSize(it) }

            if (status == 3) {
                this.downloadItemView.setSpeed(speedDes)
            }
            this.downloadItemView.setProgress(progress)
            this.downloadItemView.updateActionIcon(3)
        }

    }
}
