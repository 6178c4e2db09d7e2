package com.obtafen.fastui.recyclerview.awesome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * One-layout adapter over a list the caller owns: the list is kept by reference, so callers change
 * it in place and then call a notify method. Binding and taps go to [OnViewLoadedListener].
 *
 * With showItemCount above 0, each row is sized to 1/showItemCount of the RecyclerView along
 * orientation (0 horizontal: width, 1 vertical: height), so that many rows fill it; 0 keeps the
 * layout's own size.
 */
class SuperAdapter private constructor(
    private val data: List<Any>,
    private val showItemCount: Int,
    private val orientation: Int,
    @LayoutRes private val layoutId: Int,
    private val listener: OnViewLoadedListener
) : RecyclerView.Adapter<SuperAdapter.SuperViewHolder>() {

    interface OnViewLoadedListener {
        fun onViewLoaded(itemView: View, any: Any, position: Int)

        fun onViewClicked(itemView: View, any: Any, position: Int)
    }

    class SuperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        if (showItemCount > 0) {
            val params = itemView.layoutParams ?: RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (orientation == RecyclerView.HORIZONTAL) {
                val width = parent.width - parent.paddingLeft - parent.paddingRight
                if (width > 0) params.width = width / showItemCount
            } else {
                val height = parent.height - parent.paddingTop - parent.paddingBottom
                if (height > 0) params.height = height / showItemCount
            }
            itemView.layoutParams = params
        }
        val holder = SuperViewHolder(itemView)
        itemView.setOnClickListener {
            // The position is read at tap time, so rows moved by later notifications report the
            // item they show now.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && position < data.size) {
                listener.onViewClicked(itemView, data[position], position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: SuperViewHolder, position: Int) {
        listener.onViewLoaded(holder.itemView, data[position], position)
    }

    override fun getItemCount(): Int = data.size

    companion object {
        @JvmStatic
        fun create(
            data: List<Any>,
            showItemCount: Int,
            orientation: Int,
            @LayoutRes layoutId: Int,
            listener: OnViewLoadedListener
        ): SuperAdapter = SuperAdapter(data, showItemCount, orientation, layoutId, listener)
    }
}
