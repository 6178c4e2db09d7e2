package com.obtafen.actioncamera.ui.cameraAlbum

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatetia.actioncamera.R
import me.drakeet.multitype.ItemViewBinder

/**
 * Same binding as DateCategoryItemViewBinder, but resources come from the com.quatetia.actioncamera R
 * class, so debug_item_date_category must hold a TextView with id title.
 */
class DebugDateCategoryItemViewBinder  : ItemViewBinder<DateCategory, DebugDateCategoryItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.debug_item_date_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DateCategory) {
        holder.title.text=item.getCreateFormatTime()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title:TextView =itemView.findViewById(R.id.title)
    }

}
