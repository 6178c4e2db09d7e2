/*
 * Shows media items as full previews, with each MediaInfo's type choosing the row layout. Photos
 * load into a zoomable PhotoView, and videos show a cover image with a play icon. getItemViewType
 * feeds the type into onCreateViewHolder, which builds the matching holder, and onBindViewHolder
 * casts to that holder and loads the item's cover through CoverLoader. Playback does not start
 * here: tapping a video's play icon passes the position and item to the OnPreviewCallback, which
 * the adapter hands to each video holder it creates.
 */
package com.solvafen.gallery.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.callback.OnPreviewCallback
import com.android.utilkit.extensions.clickWithDuration
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.github.chrisbanes.photoview.PhotoView

/**
 * mediaInfoList is read directly by position, so any change to it must be followed by a notify
 * call before rows are rebound.
 */
class FilePreviewAdapter(
    private val mediaInfoList: MutableList<MediaInfo>,
    private val previewCallback: OnPreviewCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, @MediaType viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MediaType.media_type_photo -> {
                val photoView = LayoutInflater.from(parent.context)
                    .inflate(com.solvafen.gallery.R.layout.item_photoview, parent, false)
                PhotoViewHolder(photoView)
            }

            MediaType.media_type_video -> {
                val videoView = LayoutInflater.from(parent.context)
                    .inflate(com.solvafen.gallery.R.layout.item_videoview_preview, parent, false)
                VideoViewHolder(videoView, previewCallback)
            }

            else -> {
                // Any type value other than photo or video fails here, when its row is first
                // created.
                throw RuntimeException("un deal viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is valid because RecyclerView binds each holder only to positions of the view
        // type it was created for.
        when (getItemViewType(position)) {
            MediaType.media_type_photo -> {
                (holder as PhotoViewHolder).bind(mediaInfoList[position])
            }

            MediaType.media_type_video -> {
                (holder as VideoViewHolder).bind(mediaInfoList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return mediaInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        return mediaInfoList[position].type
    }

    fun stopPlayer(position: Int) {
    }

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val context: Context = itemView.context
        private var photoView: PhotoView = view.findViewById(com.solvafen.gallery.R.id.viewPhoto)
        fun bind(mediaInfo: MediaInfo) {
            // Loads the item's image through CoverLoader, and the log records which item was
            // bound.
            CoverLoader.loadFileCover(context, mediaInfo, photoView)
            Log.i(TAG, "PhotoViewHolder @bind mediaInfo:${mediaInfo}")
        }
    }

    class VideoViewHolder(view: View, private val previewCallback: OnPreviewCallback) :
        RecyclerView.ViewHolder(view) {
        private val context: Context = itemView.context
        private var viewVideoCover: ImageView = view.findViewById(com.solvafen.gallery.R.id.viewVideoCover)
        private var viewIconPlay: ImageView = view.findViewById(com.solvafen.gallery.R.id.viewIconPlay)

        fun bind(mediaInfo: MediaInfo) {
            // The position is read once at bind time and captured in the click lambda, so an item
            // that moves without being rebound still reports its old position.
            val position = absoluteAdapterPosition
            CoverLoader.loadFileCover(context, mediaInfo, viewVideoCover)
            // A tap forwards the captured position and the item to previewCallback, and the holder
            // does no playback itself.
            viewIconPlay.clickWithDuration(clickAction = {
                previewCallback.onPlayVideo(position, mediaInfo)
            })
        }
    }

    companion object {
        private const val TAG = "FilePreviewAdapter"
    }
}
