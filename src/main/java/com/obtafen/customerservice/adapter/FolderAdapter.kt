/*
 * Shows a list of folders in a RecyclerView, each row with the folder's last path segment, its
 * size and a cover image loaded by Glide. The caller sets the list with addData and sets
 * itemClickListener. A row click passes the folder's full path and its displayed name to that
 * listener.
 */
package com.obtafen.customerservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.customerservice.R
import com.obtafen.customerservice.databean.FolderBean
import com.bumptech.glide.Glide

import java.io.File

/**
 * 文件夹
 */
class FolderAdapter : RecyclerView.Adapter<FolderAdapter.ViewHolder>() {
    private var folderBeans: MutableList<FolderBean> = ArrayList()
    var itemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_folder, parent, false)
        return ViewHolder(view)
    }

    /**
     * Stores the caller's list itself rather than a copy and notifies nothing, so the caller must
     * refresh the adapter afterwards.
     */
    fun addData(list: MutableList<FolderBean>) {
        folderBeans = list
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val folderBean = folderBeans[position]
        // Only the last path segment is shown, so "/sdcard/DCIM/Camera" shows "Camera".
        holder.tv_name.text = File(folderBean.name).name
        holder.tv_size.text = folderBean.size.toString()
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(
                folderBean.name,
                holder.tv_name.text.toString()
            )
        }
        Glide.with(holder.itemView.context).load(folderBean.cover)
            .into(holder.iv_cover)
    }

    override fun getItemCount(): Int {
        return folderBeans.size
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.item_folder_tv_name)
        val tv_size: TextView = itemView.findViewById(R.id.item_folder_tv_size)
        val iv_cover: ImageView = itemView.findViewById(R.id.item_folder_iv_cover)
    }

    interface ItemClickListener {
        fun onItemClick(path: String, name: String)
    }
}
