/*
 * Holds one page of a video preview list. bind records the position, loads the cover into the
 * thumbnail inside the PrepareView, wires taps, and sets the download ring and flag from
 * downloadStatus and downloadProgress. Taps on the player container go to the child-click
 * listener, and other taps on the item go to the item listener. Both listeners are set through the
 * two setters and read only at tap time, so setting them after bind still works. Storing the
 * holder in itemView.tag lets code holding only the View reach it.
 */
package com.solvafen.gallery.viewholder

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.R
import com.solvafen.gallery.callback.OnPreviewItemChildClickListener
import com.solvafen.gallery.callback.OnPreviewItemClickListener
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.progress.CircleProgressView
import com.dueeeke.videocontroller.component.PrepareView
import android.view.View

class VideoViewHolder (view: View) : RecyclerView.ViewHolder(view) {

    var circleProgressView: CircleProgressView = view.findViewById(R.id.circleProgressView)
    var flagDownload: ImageView = view.findViewById(R.id.flagDownload)
    private val context: Context = itemView.context
    val mPrepareView = itemView.findViewById<PrepareView>(R.id.prepare_view)
    /**
     * The thumbnail is searched inside mPrepareView, so its id must belong to that view's layout.
     */
    val mThumb = mPrepareView.findViewById<ImageView>(R.id.thumb)
    val mPlayerContainer = itemView.findViewById<FrameLayout>(R.id.player_container)
    /**
     * -1 until bind. The click handlers read it at tap time, so they report the position from the
     * latest bind.
     */
    var itemPosition = -1
    private var mOnPreviewItemChildClickListener: OnPreviewItemChildClickListener? = null
    private var mOnPreviewItemClickListener: OnPreviewItemClickListener? = null

    fun bind(position: Int, mediaInfo: MediaInfo) {

        itemPosition = position
        CoverLoader.loadFileCover(context, mediaInfo, mThumb)
        itemView.tag = this
        circleProgressView.max = 100
        // A clickable child handles taps inside its bounds, so taps on the container reach this
        // listener and not the item listener below.
        mPlayerContainer.setOnClickListener {
            mOnPreviewItemChildClickListener?.onItemChildClick(
                itemPosition,
                mediaInfo
            )
        }
        itemView.setOnClickListener {
            mOnPreviewItemClickListener?.onItemClick(itemPosition, mediaInfo)
        }

        val status = mediaInfo.downloadStatus
        val progress = mediaInfo.downloadProgress
        // 1 and 3 show the ring and flag, and 3 also sets the progress first. 5 fills the ring to
        // 100 and hides it, and 2, 4 and 6 hide it. Other values leave visibility unchanged from
        // the previous bind.
        when (status) {
            1 -> {
                visibleTaskProgressView()
            }
            2 -> {
                goneTaskProgressView()
            }
            3 -> {
                updateDownloadProgress(progress)
                visibleTaskProgressView()
            }
            4 -> {
                goneTaskProgressView()
            }
            5 -> {
                updateDownloadProgress(100)
                goneTaskProgressView()
            }
            6 -> {
                goneTaskProgressView()
            }
            else -> {

            }
        }
    }

    private fun goneTaskProgressView() {
        if (circleProgressView.visibility != View.GONE) {
            circleProgressView.visibility = View.GONE
        }
        if (flagDownload.visibility != View.GONE) {
            flagDownload.visibility = View.GONE
        }
    }

    private fun visibleTaskProgressView() {
        if (circleProgressView.visibility != View.VISIBLE) {
            circleProgressView.visibility = View.VISIBLE
        }
        if (flagDownload.visibility != View.VISIBLE) {
            flagDownload.visibility = View.VISIBLE
        }
    }

    private fun updateDownloadProgress(progress: Int) {
        circleProgressView.setProgress(progress)
    }

    fun setOnItemChildClickListener(onPreviewItemChildClickListener: OnPreviewItemChildClickListener) {
        mOnPreviewItemChildClickListener = onPreviewItemChildClickListener
    }

    fun setOnItemClickListener(onPreviewItemClickListener: OnPreviewItemClickListener) {
        mOnPreviewItemClickListener = onPreviewItemClickListener
    }
}
