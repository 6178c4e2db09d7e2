/*
 * Binds media Items (images and videos) to grid cells in a multitype RecyclerView, loading each
 * thumbnail from the item's content URI and showing a duration for videos. Calling enableEdit
 * switches edit mode, marking every Item in itemsData as editable; when edit mode is turned off,
 * it also clears their selection flags, then redraws the whole adapter. While editing, a tap
 * toggles the item's selection, keeps selectedSet in step and reports the change to the
 * SelectAlbumListener; outside edit mode a tap goes to rvItemClickListener. Selection state lives
 * on each Item, so every rebind redraws the selection overlay from it.
 */
package com.obtafen.actioncamera.ui.localAlbum.viewBinder

import android.content.Context
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.actioncamera.R
import com.talbelia.apemancore.listener.RvItemClickListener
import com.talbelia.apemancore.utils.GlideHelper
import com.talbelia.apemancore.utils.TimeUtil
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.Item
import java.util.TreeSet
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items

/**
 * The binder adds to and removes from selectedSet and rewrites flags on the entries of itemsData,
 * so the caller sees these changes through the same objects it passed in.
 */
class LocalAlbumViewBinder(val selectedSet: TreeSet<Item>, val itemsData: Items) :
    ItemViewBinder<Item, LocalAlbumViewBinder.ViewHolder>(){
    var TAG: String = LocalAlbumViewBinder::class.java.simpleName
    var rvItemClickListener: RvItemClickListener? = null
    var selectAlbumListener: SelectAlbumListener? = null
    var editModel = false
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_gallery, parent, false)
        return ViewHolder(root)
    }

    /**
     * Entries of itemsData that are not Items are skipped.
     */
    fun enableEdit(canEdit: Boolean) {
        editModel = canEdit
        for (s in itemsData) {
            if (s is Item) {
                s.canEdit = canEdit
                if (!editModel) {
                    s.isSelected = false
                }
            }
        }
        // Every row is redrawn so that render picks up the new canEdit and isSelected flags.
        adapter.notifyDataSetChanged()
    }


    interface SelectAlbumListener {
        fun onSelectedItem(item: Item)
        fun onDisSelectedItem(item: Item)
    }

    fun addSelectAlbumListener(mSelectAlbumListener: SelectAlbumListener) {
        selectAlbumListener = mSelectAlbumListener
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Item) {
        holder.render(item)




    }

    inner class ViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val squareView: ImageView
        val tv_duration: TextView
        val iv_video_type: ImageView
        val iv_select: ImageView
        val root_selected: FrameLayout
        val context: Context

        /**
         * Each bind replaces the click listener with one that captures this bind's Item, so a
         * recycled holder acts on its current row.
         */
        fun render(localAlbumItem: Item) {
            val thmUrl: Uri = localAlbumItem.contentUri

            if (MimeType.isImage(localAlbumItem.mimeType)){
                iv_video_type.visibility = View.GONE
                tv_duration.visibility = View.GONE
            }
            // The duration is divided by 1000 before formatting, so a duration of 65000 is passed
            // to time2String as 65.
            if (MimeType.isVideo(localAlbumItem.mimeType)) {
                iv_video_type.visibility = View.VISIBLE
                tv_duration.visibility = View.VISIBLE
                tv_duration.text = TimeUtil.time2String(localAlbumItem.duration / 1000)
            }

            // Both listeners are dereferenced with !!, so selectAlbumListener must be set before a
            // tap in edit mode, and rvItemClickListener must be set before a tap outside it.
            itemView.setOnClickListener {
                if (editModel) {
                    // The Item's own flag is flipped first, so a later rebind of this row draws
                    // the same state.
                    localAlbumItem.isSelected = !localAlbumItem.isSelected
                    if (localAlbumItem.isSelected) {
                        selectedSet.add(localAlbumItem)
                        selectAlbumListener!!.onSelectedItem(localAlbumItem)
                        updateSelectStatu(true)
                    } else {
                        selectedSet.remove(localAlbumItem)
                        selectAlbumListener!!.onDisSelectedItem(localAlbumItem)
                        updateSelectStatu(false)
                    }
                } else {
                    // adapterPosition is read when the tap happens, not when the row was bound.
                    rvItemClickListener!!.onItemClick(adapterPosition, localAlbumItem)
                }
            }

            GlideHelper.load(
                itemView.context,
                thmUrl,
                R.drawable.placeholder_loading,
                R.drawable.placeholder_loading,
                squareView
            )

            val isSelect = localAlbumItem.isSelected
            val canEdit = localAlbumItem.canEdit
            // The overlay is shown only while enableEdit has set canEdit; otherwise it is hidden,
            // whatever isSelected holds.
            if (canEdit) {
                root_selected.visibility = View.VISIBLE
                updateSelectStatu(isSelect)
            } else {
                root_selected.visibility = View.GONE
            }
        }

        /**
         * Called both from render and from the click listener, so a tap updates the cell's
         * background and icon without waiting for a rebind.
         */
        fun updateSelectStatu(isSelect: Boolean) {
            if (isSelect) {
                root_selected.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_album_select)
                iv_select.setImageResource(R.drawable.list_selected)
            } else {
                root_selected.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_album_unselect)
                iv_select.setImageResource(R.drawable.list_un_select)
            }
        }

        /**
         * Views are looked up once per holder and reused across binds; context comes from the item
         * view and is used for drawable lookups.
         */
        init {
            val root = itemView
            squareView = root.findViewById(R.id.square)
            tv_duration = root.findViewById(R.id.tv_duration)
            iv_video_type = root.findViewById(R.id.iv_video_type)
            iv_select = root.findViewById(R.id.iv_select)
            root_selected = root.findViewById(R.id.root_selected)
            context = root.context
        }
    }

}
