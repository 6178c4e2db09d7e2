/*
 * RecyclerView adapter that lists FAQDataModel items by title and reports a tapped item to a
 * registered listener. setData replaces the list and refreshes every row. onBindViewHolder sets
 * the title and attaches a click handler. A tap does nothing until setOnItemClickListener has been
 * called.
 */
package com.obtafen.usermodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.FAQDataModel

class UserQuestionAdapter(val context: Context) : RecyclerView.Adapter<UserQuestionAdapter.ViewHolder>() {
    /**
     * Empty until setData runs, so the list shows no rows at first.
     */
    private var mLists: List<FAQDataModel> = kotlin.collections.ArrayList<FAQDataModel>()
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(questionBean: FAQDataModel)
    }

    fun setData(list: List<FAQDataModel>) {
        mLists = list
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title: TextView = view.findViewById(R.id.tv_title)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_user_question, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return mLists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mLists[position]
        holder.tv_title.text = bean.title
        // Binding a recycled holder replaces its earlier click handler, so a tap reports the bean
        // from that holder's latest bind.
        holder.itemView.setOnClickListener {
            if (onItemClickListener!=null && onItemClickListener!=null) {
                onItemClickListener?.onItemClick(bean)
            }
        }
    }

}
