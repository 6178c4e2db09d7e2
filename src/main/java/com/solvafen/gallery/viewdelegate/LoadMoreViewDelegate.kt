/*
 * Supplies the footer row for DataLoadMore items. onCreateView makes a full-width LoadMoreView,
 * and binding sets nothing on it, so the row looks the same for every item.
 */
package com.solvafen.gallery.viewdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.datamodel.DataLoadMore
import com.solvafen.gallery.view.LoadMoreView
import com.drakeet.multitype.ViewDelegate

class LoadMoreViewDelegate: ViewDelegate<DataLoadMore, LoadMoreView>() {

    /**
     * Has nothing to bind, since the footer shows no item data.
     */
    override fun onBindView(view: LoadMoreView, item: DataLoadMore) {

    }

    /**
     * Width fills the list and height wraps the view's own content.
     */
    override fun onCreateView(context: Context): LoadMoreView {
        val view = LoadMoreView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onBindView(
        holder: Holder<LoadMoreView>,
        view: LoadMoreView,
        item: DataLoadMore
    ) {
        super.onBindView(holder, view, item)
        val pos = holder.adapterPosition
    }
}
