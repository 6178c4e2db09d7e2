/*
 * Renders a DateCategory as a header row in a multitype RecyclerView list: each holder finds its
 * title TextView once, and each bind writes the category's formatted date into it.
 */
package com.obtafen.actioncamera.ui.cameraAlbum

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obtafen.actioncamera.R
import me.drakeet.multitype.ItemViewBinder

class DateCategoryItemViewBinder : ItemViewBinder<DateCategory, DateCategoryItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_date_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DateCategory) {
        // Shows an empty string for an empty date, or the raw text when it does not parse as
        // yyyy/MM/dd.
        holder.title.text=item.getCreateFormatTime()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title:TextView =itemView.findViewById(R.id.title)
    }
}
