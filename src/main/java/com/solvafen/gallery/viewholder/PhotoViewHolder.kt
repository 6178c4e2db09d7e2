/*
 * Holds one page of a photo preview list. bind loads the cover into a zoomable PhotoView and sets
 * the download ring and flag from the item's downloadStatus and downloadProgress. The two
 * visibility helpers always change the ring and flag together, and updateDownloadProgress only
 * sets the ring's value. The holder stores itself in itemView.tag, so code holding only the View
 * can get back to it and its itemPosition.
 */
package com.solvafen.gallery.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.R
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.progress.CircleProgressView
import com.github.chrisbanes.photoview.PhotoView

class PhotoViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    var photoView: PhotoView = view.findViewById(R.id.viewPhoto)
    var circleProgressView: CircleProgressView = view.findViewById(R.id.circleProgressView)
    var flagDownload: ImageView = view.findViewById(R.id.flagDownload)
    private val context: Context = itemView.context
    /**
     * -1 until the first bind.
     */
    var itemPosition = -1

    fun bind(position: Int, mediaInfo: MediaInfo) {
        CoverLoader.loadFileCover(context, mediaInfo, photoView)
        itemPosition = position
        itemView.tag = this
        // With max 100, progress reads as a percentage; for example, 40 fills 40% of the ring.
        circleProgressView.max = 100
        val status = mediaInfo.downloadStatus
        val progress = mediaInfo.downloadProgress
        // Statuses 1 and 3 show the ring and flag, and 2, 4, 5 and 6 hide them. Any other value
        // leaves them as the previous bind set them.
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
                // Fills the ring to 100 before hiding it, so it is full if a later status shows it
                // without setting progress.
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

}
