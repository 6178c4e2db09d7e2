/*
 * RecyclerView adapter that shows each ManualBean as a card. The bean's name goes into two text
 * views and its resId becomes the row image. setData swaps the whole list and rebinds every row. A
 * tap passes that row's bean to the listener set through setOnItemClickListener, and taps are
 * ignored while no listener is set.
 */
package com.obtafen.usermodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.ManualBean

class UserManualAdapter(val context: Context) : RecyclerView.Adapter<UserManualAdapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setData is called. setData stores the caller's
     * list reference instead of copying it.
     */
    private var mLists: List<ManualBean> = kotlin.collections.ArrayList<ManualBean>()
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(manualBean: ManualBean)
    }

    fun setData(list: List<ManualBean>) {
        mLists = list
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_topName: TextView = view.findViewById(R.id.tv_top_name)
        val tv_centerName: TextView = view.findViewById(R.id.tv_center_name)
        val imageView: ImageView = view.findViewById(R.id.iv_bg)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_user_manual, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return mLists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mLists[position]
        holder.tv_centerName.text = bean.name
        holder.tv_topName.text = bean.name
        // resId is used directly as a drawable resource id for the row's image.
        holder.imageView.setImageResource(bean.resId)
        // The listener field is read when the click happens, so a listener set after binding still
        // receives taps on rows that are already shown.
        holder.itemView.setOnClickListener {
            if (onItemClickListener!=null && onItemClickListener!=null) {
                onItemClickListener?.onItemClick(bean)
            }
        }
    }

}
