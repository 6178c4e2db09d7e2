/*
 * Lays out one ShortcutMenuItemView per Item in equal-weight slots and rebuilds all of them
 * whenever items is set. update() and setAllCurrentPosition() reach the item views by child index,
 * which follows the order of items.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import m.mifan.acase.ui.shortcutmenu.Item

class ShortcutMenuView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    var items: List<Item>? = null
        set(value) {
            field = value
            updateUI()
        }

    var event: ((String, String) -> Unit)? = null

    private fun addItemView(item: Item) {
        addView(ShortcutMenuItemView(context).also {
            it.item = item
            // The callback is copied at creation, so changing event later does not reach views
            // already built.
            it.event = event
        },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT).also {
                    it.weight = 1F
                })
    }

    /**
     * Writes value into the Item whose key matches, then scrolls that item's view to the value's
     * index in item.entry. With an unknown key nothing changes; with an unknown value the Item is
     * still updated but nothing scrolls. The scroll uses the default scroll = true, so no event is
     * reported for it.
     */
    fun update(key: String, value: String) {
        var viewPos = -1
        var itemPos = -1
        items?.let { list ->
            for (index in list.indices) {
                val item = list[index]
                if (item.key == key) {
                    item.value = value
                    for (i in item.entry.indices) {
                        if (item.entry[i].key == value) {
                            itemPos = i
                            break
                        }
                    }
                    viewPos = index
                    break
                }
            }
        }

        if (viewPos != -1 && itemPos != -1) {
            (getChildAt(viewPos) as? ShortcutMenuItemView)?.run {
                setCurrentPosition(itemPos)
            }
        }
    }

    /**
     * With auto true and autoPos >= 0, each view first scrolls to autoPos. Then every view is
     * disabled at half alpha when auto is true, or enabled at full alpha otherwise.
     */
    fun setAllCurrentPosition(auto: Boolean, autoPos: Int = -1) {

        for (i in 0 until childCount) {
            (getChildAt(i) as? ShortcutMenuItemView)?.run {
                if (auto) {
                    if (autoPos >= 0) {
                        setCurrentPosition(autoPos)
                        setEnabled(false)
                        setAlpha(0.5F)
                    }
                }
                setEnabled(!auto)
                alpha = if (!auto) 1.0F else 0.5F
            }
        }
    }

    private fun updateUI() {
        removeAllViews()
        items?.run {
            forEach { addItemView(it) }
        }
    }

}
