/*
 * Builds the download list's action menu: build keeps the fragment manager, the set* calls fill
 * rows, colours and listener and return the menu for chaining, and showMenuOnView anchors it to a
 * view. When the dialog's view is converted, each row becomes a centred TextView whose tap goes to
 * clickItem, which calls the listener and then dismisses.
 */
package com.solvafen.gallery.download

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.solvafen.gallery.R

/**
 * The download list's action menu: one row per [MenuItem]. A tap reports the row to
 * [OnMenuItemClickListener.onMenuItemClick] and, by its menuType, to onCancelAll (0), onStopAll (1)
 * or onResumeAll (2), then closes the menu. A highlighted item (light) is drawn in the light colour.
 */
class DownloadActionMenu : SuperDialog() {

    class MenuItem(val name: String, val menuType: Int, val light: Boolean)

    interface OnMenuItemClickListener {
        fun onStopAll()
        fun onResumeAll()
        fun onCancelAll()
        fun onMenuItemClick(position: Int, menuItem: MenuItem)
    }

    private var manager: FragmentManager? = null
    private val menu = mutableListOf<MenuItem>()
    /**
     * Colour resources; while one is null, rows of that kind keep the TextView's default text
     * colour.
     */
    @ColorRes
    private var lightTextColor: Int? = null
    @ColorRes
    private var normalTextColor: Int? = null
    /**
     * Optional: with no listener set, a tap still closes the menu.
     */
    private var listener: OnMenuItemClickListener? = null

    fun setMenu(list: List<MenuItem>) = apply {
        menu.clear()
        menu.addAll(list)
    }

    fun setLightTextColor(@ColorRes color: Int) = apply { lightTextColor = color }

    fun setNormalTextColor(@ColorRes color: Int) = apply { normalTextColor = color }

    fun setMenuItemClickListener(listener: OnMenuItemClickListener) = apply { this.listener = listener }

    /**
     * Opens the menu against [view] by [gravity]; with [needOffsetY] it sits [marginBottom] dp
     * further down.
     */
    fun showMenuOnView(
        gravity: DialogGravity,
        view: View,
        needOffsetY: Boolean,
        marginBottom: Int,
        @StyleRes animateStyle: Int?
    ) {
        // Without a manager from build the menu is not shown.
        val manager = manager ?: return
        // marginBottom is in dp and converted for the anchor's density, e.g. 8 becomes 24 px at a
        // density of 3; without needOffsetY the menu opens with no vertical shift.
        val offsetY = if (needOffsetY) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBottom.toFloat(), view.resources.displayMetrics).toInt()
        } else 0
        showOnView(manager, view, gravity, animateStyle, 0, offsetY)
    }

    /** Runs the action of the row at [position] and closes the menu. */
    internal fun clickItem(position: Int) {
        // An index outside the menu is ignored, so no callback runs and the menu stays open.
        val item = menu.getOrNull(position) ?: return
        listener?.onMenuItemClick(position, item)
        // onMenuItemClick always comes first; a menuType other than 0, 1 or 2 reaches only that
        // callback.
        when (item.menuType) {
            0 -> listener?.onCancelAll()
            1 -> listener?.onStopAll()
            2 -> listener?.onResumeAll()
        }
        // Dismisses even if the host has already saved its state.
        dismissAllowingStateLoss()
    }

    override fun extendsOptions(): DialogOptions {
        val options = getDialogOptions()
        options.layoutId = R.layout.dialog_menu_gallery
        // No dimming behind, so the screen under the menu stays as it is.
        options.dimAmount = 0f
        options.touchCancel = true
        options.outCancel = true
        options.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                val rows: LinearLayout = holder.getView(R.id.galleryDialogRows)!!
                rows.removeAllViews()
                val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
                menu.forEachIndexed { index, item ->
                    rows.addView(TextView(requireContext()).apply {
                        text = item.name
                        gravity = Gravity.CENTER
                        // Rows have 16 dp on the sides and two thirds of that above and below.
                        setPadding(pad, pad * 2 / 3, pad, pad * 2 / 3)
                        val color = if (item.light) lightTextColor else normalTextColor
                        color?.let { setTextColor(ContextCompat.getColor(requireContext(), it)) }
                        // index is captured per row, so each row dispatches its own position.
                        setOnClickListener { clickItem(index) }
                    })
                }
            }
        }
        return options
    }

    companion object {
        fun build(manager: FragmentManager): DownloadActionMenu {
            val dialog = DownloadActionMenu()
            dialog.manager = manager
            return dialog
        }
    }
}
