/*
 * Builds and binds album grid cells for a MultiType list. onCreateView makes a full-width
 * AlbumItemView set up for local or non-local rendering, and the holder overload of onBindView
 * fills it from a MediaInfo and wires click and long-click. The two handlers are stored fields
 * read only when a tap happens, so they can be registered before or after cells are bound.
 */
package com.solvafen.gallery.viewdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.view.AlbumItemView
import com.android.utilkit.extensions.clickWithDuration
import com.obtafen.chipCorefactory.model.MediaInfo
import com.drakeet.multitype.ViewDelegate

class AlbumItemViewDelegate(val isLocalModel: Boolean): ViewDelegate<MediaInfo, AlbumItemView>() {


    private var eventBlock:((view:AlbumItemView, data:MediaInfo, pos: Int)->Unit)? = null
    private var eventLongClick:((view:AlbumItemView, data:MediaInfo, pos: Int)->Unit)? = null

    /**
     * Kept empty; binding happens in the holder overload, which has the position.
     */
    override fun onBindView(view: AlbumItemView, item: MediaInfo) {

    }

    override fun onCreateView(context: Context): AlbumItemView {
        val view = AlbumItemView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setRenderLocalModel(isLocalModel)
        return view
    }

    override fun onBindView(
        holder: Holder<AlbumItemView>,
        view: AlbumItemView,
        item: MediaInfo
    ) {
        super.onBindView(holder, view, item)
        // Read once per bind, so the callbacks report the position as of the last bind.
        val pos = holder.absoluteAdapterPosition
        view.renderData(item)
        view.clickWithDuration {
            eventBlock?.invoke(view, item, pos)
        }
        view.setOnLongClickListener {
            eventLongClick?.invoke(view, item, pos)
            // Returning true consumes the long press, so no click follows it.
            return@setOnLongClickListener true
        }
    }

    fun bindViewClickEvent(block:(view:AlbumItemView, data:MediaInfo, pos: Int)->Unit) {
        eventBlock = block
    }

    fun bindViewLongClickEvent(block:(view:AlbumItemView, data:MediaInfo, pos: Int)->Unit) {
        eventLongClick = block
    }

}
