/*
 * Shows time-stamp rows in the item_time_stamp layout for the MultiType list. It puts the record's
 * content string into tv_content.
 */
package com.obtafen.customerservice.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.ContentType
import com.obtafen.customerservice.database.RecordDataBean
import com.drakeet.multitype.ItemViewBinder

/*
 * 类的作用：时间戳的展示种类
 */
class TimeStampBinder : ItemViewBinder<RecordDataBean, TimeStampBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_time_stamp, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        // Only TXT records set the text. For any other content type, a recycled row keeps the text
        // from its previous bind.
        if (item.contentType == ContentType.TXT){
            holder.text.text = item.content
        }
    }


    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_content)
    }


}
