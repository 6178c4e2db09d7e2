/*
 * Shows a shortcut menu panel with a custom tab and an auto tab above a ShortcutMenuView, and
 * reports tab changes and panel visibility through Event. Tapping a tab restyles both buttons,
 * then locks or unlocks the menu's item views. show() hands over the items before any tab is
 * forced, so the lock reaches the newly built children. An optional cover view appears and
 * disappears with the panel and hides it when tapped.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.widget

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.obtafen.actioncamera.R
import com.obtafen.coreManager.compat.et.isVisible
import com.talbelia.apemancore.utils.ImageViewTools

import kotlinx.android.synthetic.main.view_shortcut_menu_dialog_view.view.*

import m.mifan.acase.ui.shortcutmenu.Item

class ShortcutMenuDialogView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {


    var event: Event? = null
    private var viewCover: View? = null
    private var disableAllItem: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_shortcut_menu_dialog_view,
                this, true)

        // Runs before any items exist, so only the tab styling takes effect here; the menu has no
        // children to lock yet.
        selectItem(0)

        viewCustomButton.setOnClickListener {
            selectItem(0)
            event?.onItemChangeEvent(false)
        }

        viewAutoButton.setOnClickListener {
            selectItem(1)
            event?.onItemChangeEvent(true)
        }

        // Being clickable, the panel consumes taps so they do not reach views behind it.
        isClickable = true
    }

    private fun selectItem(pos: Int) {
        if (pos == 0) {
            viewCustomButton.setBackgroundResource(R.drawable.bg_top_left_right_corners_m_focus)
            viewAutoButton.setBackgroundResource(R.drawable.bg_bottom_left_corners_auto_unfocus)
            ImageViewTools.setImageViewFocus(viewIconAuto, false)
            ImageViewTools.setImageViewFocus(viewIconCustom, true)
        } else {
            viewCustomButton.setBackgroundResource(R.drawable.bg_top_left_right_corners_m_unfocus)
            ImageViewTools.setImageViewFocus(viewIconAuto, true)
            ImageViewTools.setImageViewFocus(viewIconCustom, false)
            viewAutoButton.setBackgroundResource(R.drawable.bg_bottom_left_corners_auto_focus)
        }

        // On the auto tab (pos 1) every item view scrolls to list position 1, the first real entry
        // after the leading placeholder, and is disabled at half alpha; on the custom tab (pos 0)
        // they are enabled at full alpha.
        viewShortcutMenu.setAllCurrentPosition(pos == 1, 1)
    }

    /**
     * Tapping the cover hides the panel. The cover's visibility then follows the panel's in
     * setPanelVisible().
     */
    fun attachCoverView(view: View) {
        viewCover = view
        view.setOnClickListener {
            hide()
        }
    }

    /**
     * The callback is copied into each item view when items are set, so it must be set before
     * show() to reach them.
     */
    fun setEvent(block: (String, String) -> Unit) {
        viewShortcutMenu.event = block
    }

    fun updateItemValue(key: String, value: String) {
        viewShortcutMenu.update(key, value)
    }

    fun show(items: List<Item>, hideTab: Boolean = false, disableItem: Boolean = false) {
        viewShortcutMenu.items = items
        // Forcing the auto tab here does not call onItemChangeEvent, and it comes after the items
        // are set so the new item views get locked.
        if (!hideTab && disableItem) {
            selectItem(1)
        }
        setPanelVisible(true)
        // hideTab hides only the custom button; the auto button and whichever tab was last
        // selected stay as they were.
        viewCustomButton.visibility = if (hideTab) View.GONE else View.VISIBLE
    }

    fun hide() {
        setPanelVisible(false)
    }

    private fun setPanelVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
        viewCover?.isVisible = visibility == View.VISIBLE
        event?.onVisibleEvent(visibility == View.VISIBLE)
    }

    interface Event {
        fun onItemChangeEvent(auto: Boolean)
        fun onVisibleEvent(visible: Boolean)
    }
}
