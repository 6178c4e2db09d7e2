/*
 * RecyclerView adapter that lists LanguageBean names, each with a checked or unchecked icon, and
 * tracks one selected row. setData replaces the list and setSelectPosition marks a row. A tap
 * reports the bean to the registered listener and also moves the selection. Each change triggers a
 * full rebind through notifyDataSetChanged.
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
import com.obtafen.usermodule.bean.LanguageBean

class LanguageAdapter(val context: Context) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    private var mLists: List<LanguageBean> = kotlin.collections.ArrayList<LanguageBean>()
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Index of the checked row. Its starting value of -1 matches no position, so no row is checked
     * until setSelectPosition or a tap sets it.
     */
    private var mPosition = -1

    interface OnItemClickListener {
        fun onItemClick(languageBean: LanguageBean)
    }

    fun setData(list: List<LanguageBean>) {
        mLists = list
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_language: TextView = view.findViewById(R.id.tv_language)
        val imageView: ImageView = view.findViewById(R.id.iv_list_checked)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Takes an index into the current list. An index past the end matches no row, so every row
     * shows the unchecked icon.
     */
    fun setSelectPosition(position:Int) {
        mPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_user_language, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return mLists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mLists[position]
        holder.tv_language.text = bean.name
        if (position == mPosition) {
            holder.imageView.setImageResource(R.drawable.ic_list_checked)
        } else {
            holder.imageView.setImageResource(R.drawable.ic_list_unchecked)
        }
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null && onItemClickListener != null) {
                onItemClickListener?.onItemClick(bean)
            }
            // The selection moves even when no listener is set. The full refresh redraws both the
            // old and the new row. For example, tapping row 2 while row 0 is checked unchecks 0
            // and checks 2.
            mPosition = position
            notifyDataSetChanged()
        }
    }


}
