/*
 * Builds a centred details dialog: build keeps the fragment manager, setMenu fills the row list,
 * and showMenuOnView opens the dialog, whose convertListener then turns each entry into a plain
 * text row inside the gallery menu layout.
 */
package com.solvafen.gallery.dialog

import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.solvafen.gallery.R

/**
 * The file details of the preview screen: one "title: value" row per [MenuItem], in the order
 * given, in a dialog in the middle of the screen. A tap outside closes it.
 */
class FileInfoDialog : SuperDialog() {

    class MenuItem(val title: String, val value: String)

    /**
     * Set only by build; a dialog made with the plain constructor has none, so showMenuOnView does
     * nothing.
     */
    private var manager: FragmentManager? = null
    private val menu = mutableListOf<MenuItem>()

    /**
     * Replaces the rows rather than adding to them, and returns the dialog so calls can be
     * chained.
     */
    fun setMenu(list: List<MenuItem>) = apply {
        menu.clear()
        menu.addAll(list)
    }

    fun getMenu(): List<MenuItem> = menu

    fun showMenuOnView() {
        val manager = manager ?: return
        showOnWindow(manager, DialogGravity.CENTER_CENTER)
    }

    override fun extendsOptions(): DialogOptions {
        val options = getDialogOptions()
        options.layoutId = R.layout.dialog_menu_gallery
        options.touchCancel = true
        options.outCancel = true
        options.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                val rows: LinearLayout = holder.getView(R.id.galleryDialogRows)!!
                // Clears earlier rows so that converting the view again does not add the entries
                // twice.
                rows.removeAllViews()
                // 16 dp converted to pixels for the screen density; each row gets that on the
                // sides and a third of it above and below.
                val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
                menu.forEach { item ->
                    rows.addView(TextView(requireContext()).apply {
                        text = "${item.title}: ${item.value}"
                        setPadding(pad, pad / 3, pad, pad / 3)
                    })
                }
            }
        }
        return options
    }

    companion object {
        fun build(manager: FragmentManager): FileInfoDialog {
            val dialog = FileInfoDialog()
            dialog.manager = manager
            return dialog
        }
    }
}
