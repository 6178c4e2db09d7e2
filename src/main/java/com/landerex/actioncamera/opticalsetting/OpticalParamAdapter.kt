/*
 * Shows optical parameter entries as selectable cells, each with either a tinted icon or a sized
 * text label. The two constructor colors are resolved against each item view's context at bind
 * time: one for the checked cell, the other for the rest. Each bind of a checked cell reports the
 * adapter's checked position to the one registered callback, so the host learns of a selection
 * only when that cell is rebound. Entries with neither icon nor name make binding throw.
 */
package com.landerex.actioncamera.opticalsetting

import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.fastui.util.ResourceHelper
import com.dylanc.slidingindicator.adapter.CheckableAdapter
import com.landerex.actioncamera.R

/**
 * normalColor and lightColor are color resource IDs, not ARGB values, because each is passed
 * through ContextCompat.getColor before use.
 */
class OpticalParamAdapter(
    val normalColor: Int,
    val lightColor: Int
) :
    CheckableAdapter<OpticalParamEntry, OpticalParamAdapter.ViewHolder>() {
    /**
     * Only one callback is held and stays null until registered, so checked binds before
     * registration are not reported anywhere.
     */
    private var onSelectedCallback: OnSelectedCallback? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewImageIcon: ImageView = itemView.findViewById(R.id.viewImageIcon)
        val viewTextNameParam: TextView = itemView.findViewById(R.id.viewTextNameParam)
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.optical_param, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OpticalParamEntry, isChecked: Boolean) {
        // The reported position is the adapter's checked position read once per bind, not the
        // position of the holder being bound.
        val position = getCheckedPosition()
        val mContext: Context = holder.itemView.context
        // The icon takes precedence, so an entry with both icon and name shows only the icon and
        // its name is never displayed.
        if (item.icon.isNotEmpty()) {
            // The icon string is turned into a drawable resource ID through ResourceHelper using
            // this item's context.
            val resourceId = ResourceHelper.toDrawableResId(item.icon, mContext)
            holder.viewImageIcon.setImageResource(resourceId)
            // Both visibilities are set on every bind because holders are recycled between icon
            // entries and text entries.
            holder.viewImageIcon.visibility = View.VISIBLE
            holder.viewTextNameParam.visibility = View.GONE
            holder.root.apply {
                if (isChecked) {
                    Log.i("ParamAdapter", "position == $position")
                    // This fires on every bind of the checked cell, so the same position can be
                    // reported more than once, for example when the cell scrolls back into view.
                    onSelectedCallback?.onItemChecked(position)
                    holder.viewImageIcon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(mContext, lightColor)
                    )
                } else {
                    holder.viewImageIcon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(mContext, normalColor)
                    )
                }
            }
        } else if (item.name.isNotEmpty()) {
            holder.viewTextNameParam.text = item.name
            holder.root.apply {
                if (isChecked) {
                    Log.i("ParamAdapter", "position == $position")
                    onSelectedCallback?.onItemChecked(position)
                    holder.viewTextNameParam.setTextColor(ContextCompat.getColor(mContext, lightColor))
                } else {
                    holder.viewTextNameParam.setTextColor(ContextCompat.getColor(mContext, normalColor))
                }
            }
            // This mirrors the icon branch, hiding the icon a recycled holder may still show.
            holder.viewImageIcon.visibility = View.GONE
            holder.viewTextNameParam.visibility = View.VISIBLE
            // Names longer than two characters get the smaller size, so "AUTO" (4) uses dimensp16
            // and "1x" (2) uses dimensp18. The unit is pixels because getDimensionPixelSize has
            // already converted the dimension.
            if (item.name.length > 2) {
                holder.viewTextNameParam.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mContext.resources.getDimensionPixelSize(R.dimen.dimensp16).toFloat())
            } else {
                holder.viewTextNameParam.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mContext.resources.getDimensionPixelSize(R.dimen.dimensp18).toFloat())
            }
        } else {
            // An entry with neither field set fails binding at once rather than showing an empty
            // cell.
            throw RuntimeException("Please set OpticalParamAdapter DataBean name or icon")
        }
    }

    /**
     * Registering again replaces the earlier callback rather than adding a second one.
     */
    fun addItemCheckedCallback(onSelectedCallback: OnSelectedCallback) {
        this.onSelectedCallback = onSelectedCallback
    }

    interface OnSelectedCallback {
        fun onItemChecked(position: Int)
    }
}
