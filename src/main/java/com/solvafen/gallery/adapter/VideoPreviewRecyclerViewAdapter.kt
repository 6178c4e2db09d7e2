/*
 * Adapter for a preview list that mixes photos and videos, where each MediaInfo's type chooses the
 * holder. Rows use the holder classes from the viewholder package, whose bind takes both the
 * position and the item. Video rows also get the child-click and item-click listeners given to the
 * constructor. These listeners are set again at every bind, so a recycled holder always carries
 * them, and photo rows get no listeners.
 */
package com.solvafen.gallery.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvafen.gallery.R
import com.solvafen.gallery.callback.OnPreviewItemChildClickListener
import com.solvafen.gallery.callback.OnPreviewItemClickListener
import com.solvafen.gallery.viewholder.PhotoViewHolder
import com.solvafen.gallery.viewholder.VideoViewHolder
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo

class VideoPreviewRecyclerViewAdapter(
    private val mediaInfoList: MutableList<MediaInfo>,
    private val mOnPreviewItemChildClickListener: OnPreviewItemChildClickListener,
    private val mOnPreviewItemClickListener: OnPreviewItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun updateData(fileList: MutableList<MediaInfo>) {
        // Rebinds positions 0 until fileList.size, with the rows still reading mediaInfoList, e.g.
        // a 5-item fileList refreshes rows 0 to 4.
        notifyItemRangeChanged(0, fileList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, @MediaType viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MediaType.media_type_photo -> {
                val photoView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_photoview, parent, false)
                PhotoViewHolder(photoView)
            }

            MediaType.media_type_video -> {
                val videoView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_file_preview, parent, false)
                VideoViewHolder(videoView)
            }


            else -> {
                // Types other than photo and video stop here with an exception.
                throw RuntimeException("un deal viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            MediaType.media_type_photo -> {
                (holder as PhotoViewHolder).bind(position, mediaInfoList[position])
            }

            MediaType.media_type_video -> {
                (holder as VideoViewHolder).apply {
                    bind(position, mediaInfoList[position])
                    setOnItemChildClickListener(mOnPreviewItemChildClickListener)
                    setOnItemClickListener(mOnPreviewItemClickListener)

                }

            }
        }

    }

    override fun getItemCount(): Int {
        return mediaInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The stored type value is used as the view type, so it must be one of the two MediaType
        // constants handled in onCreateViewHolder.
        return mediaInfoList[position].type
    }


}
