package com.talbelia.apemancore.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * One adapter for simple lists: every row is inflated from the same layout and bound by the
 * listener. The list is kept by reference, so callers change it and call notifyDataSetChanged.
 * Rows share the list's length evenly: with showCount 4 on a horizontal list 400 px wide each row
 * is 100 px wide (vertical lists divide the height). The list size is taken from setItemCount
 * when given, else from the RecyclerView when the row is bound; while it is 0 the layout's own
 * size is kept.
 */
class SuperAdapter private constructor(
    private val data: List<Any>,
    private var showCount: Int,
    private val orientation: Int,
    @LayoutRes private val layoutId: Int,
    private val listener: OnViewLoadedListener
) : RecyclerView.Adapter<SuperAdapter.Holder>() {

    private var listWidth = 0
    private var listHeight = 0
    private var recyclerView: RecyclerView? = null

    interface OnViewLoadedListener {
        /** Binds the row's views to its item. */
        fun onViewLoaded(itemView: View, any: Any)

        /** A tap on a row, with its item and adapter position. */
        fun onViewClicked(itemView: View, any: Any, postion: Int)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Rows share width (horizontal) or height (vertical) of the list given here, count per
     * screen.
     */
    fun setItemCount(count: Int, width: Int, height: Int) {
        showCount = count
        listWidth = width
        listHeight = height
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val itemView = holder.itemView
        sizeRow(itemView)
        listener.onViewLoaded(itemView, data[position])
        itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener.onViewClicked(it, data[pos], pos)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    private fun sizeRow(itemView: View) {
        if (showCount <= 0) return
        val parent = recyclerView
        val params = itemView.layoutParams ?: return
        if (orientation == RecyclerView.HORIZONTAL) {
            val total = if (listWidth > 0) listWidth else parent?.width ?: 0
            if (total > 0) params.width = total / showCount
        } else {
            val total = if (listHeight > 0) listHeight else parent?.height ?: 0
            if (total > 0) params.height = total / showCount
        }
        itemView.layoutParams = params
    }

    companion object {
        /**
         * orientation is RecyclerView.HORIZONTAL (0) or VERTICAL (1).
         */
        fun create(
            data: List<Any>,
            showCount: Int,
            orientation: Int,
            @LayoutRes layoutId: Int,
            listener: OnViewLoadedListener
        ): SuperAdapter = SuperAdapter(data, showCount, orientation, layoutId, listener)
    }
}
