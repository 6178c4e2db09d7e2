/*
 * Binds date header rows. Each row shows its dateYmd, forwards group-select taps to the
 * SelectAlbumGroupCallback with that date and the row's layout position, and takes its selected
 * state from isSelectedAll.
 */
package com.solvafen.gallery.viewdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.callback.SelectAlbumGroupCallback
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.view.DateItemView
import com.drakeet.multitype.ViewDelegate

class DateCateViewDelegate(private val selectAlbumGroup: SelectAlbumGroupCallback): ViewDelegate<DateItem, DateItemView>() {

    override fun onBindView(view: DateItemView, item: DateItem) {

    }

    override fun onCreateView(context: Context): DateItemView {
        val view = DateItemView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onBindView(
        holder: Holder<DateItemView>,
        view: DateItemView,
        item: DateItem
    ) {
        super.onBindView(holder, view, item)
        // Captured at bind, so the callback receives the position as of this bind.
        val pos = holder.layoutPosition
        view.setDate(item.dateYmd)
        view.bindSelectGroupEvent {
            selectAlbumGroup.onSelectAlbumGroupCallback(it, item.dateYmd, pos)
        }
        // Both branches write isSelect and the UI, so a recycled row never keeps the previous
        // item's selected look; for example, isSelectedAll false always clears it.
        if (item.isSelectedAll) {
            view.isSelect = true
            view.setSelectModeUI(true)
        } else {
            view.isSelect = false
            view.setSelectModeUI(false)
        }
    }
}
