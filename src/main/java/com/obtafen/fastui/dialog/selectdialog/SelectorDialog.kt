/*
 * A drop-down list dialog on top of SuperDialog. A dialog made by build(manager) collects items,
 * colours, font size, a visible row count and callbacks, and showOnView then opens it against an
 * anchor view. When the layout is inflated, the convert listener from extendsOptions fills a
 * RecyclerView through SuperAdapter, binds each row with bindItem and caps the list height with
 * limitHeight. The items list and focusItemPosition are shared state: setItemData,
 * showFocusItemPosition and selectItem each keep the isSelected flags in line with the focus
 * position. Create the dialog with build, because showOnView does nothing without the stored
 * manager.
 */
package com.obtafen.fastui.dialog.selectdialog

import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter

/**
 * A drop-down list of text items. The item at the focus position is drawn in the focus colour;
 * tapping an item reports its position and text and closes the list. Colours are colour
 * resources, the font size a dimension resource.
 */
class SelectorDialog : SuperDialog() {

    /**
     * One entry; isSelected marks the focused entry once the list is shown.
     */
    class Item(val text: String, var isSelected: Boolean)

    /**
     * Set only by build; showOnView returns silently while this is null.
     */
    private var manager: FragmentManager? = null
    private var headAnimateIcon = false
    @DimenRes
    private var itemFontSize: Int? = null
    @ColorRes
    private var itemTextColor: Int? = null
    @ColorRes
    private var itemTextFocusColor: Int? = null
    private val items: MutableList<Item> = mutableListOf()
    private var showItemSize = 0
    /**
     * -1 means no focus, and in that case setItemData leaves the incoming isSelected flags as they
     * were given.
     */
    private var focusItemPosition = -1
    private var onDialogShow: (() -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null
    private var onSelectItem: ((Int, String) -> Unit)? = null

    fun setHeadAnimateIcon(animate: Boolean) = apply { headAnimateIcon = animate }

    fun setItemFontSize(@DimenRes size: Int) = apply { itemFontSize = size }

    fun setItemTextColor(@ColorRes color: Int) = apply { itemTextColor = color }

    fun setItemTextFocusColor(@ColorRes color: Int) = apply { itemTextFocusColor = color }

    fun setItemData(data: List<Item>) = apply {
        items.clear()
        items.addAll(data)
        // A focus set before the data is applied again here. For example, with focus 2 and a new
        // list of 4 items, only index 2 ends up selected, whatever flags were passed in.
        if (focusItemPosition >= 0) {
            items.forEachIndexed { index, item -> item.isSelected = index == focusItemPosition }
        }
    }

    /**
     * How many items the list shows at once; 0 or below shows all.
     */
    fun showItemSize(size: Int) = apply { showItemSize = size }

    /**
     * Stored so a later setItemData applies it again. A position outside the current items,
     * including a negative one, clears every flag.
     */
    fun showFocusItemPosition(position: Int) = apply {
        focusItemPosition = position
        items.forEachIndexed { index, item -> item.isSelected = index == position }
    }

    fun setOnDialogShow(action: () -> Unit) = apply { onDialogShow = action }

    fun setOnDialogDismiss(action: () -> Unit) = apply { onDialogDismiss = action }

    fun setOnSelectItem(action: (Int, String) -> Unit) = apply { onSelectItem = action }

    /**
     * Opens the list against showViewAs (see [SuperDialog.showOnView]); with needOffsetY it sits
     * marginBottom dp further down.
     */
    fun showOnView(
        gravity: DialogGravity = DialogGravity.CENTER_BOTTOM,
        showViewAs: View,
        needOffsetY: Boolean = false,
        marginBottom: Int = 0,
        @StyleRes animateStyle: Int? = null
    ) {
        val manager = manager ?: return
        // Converts the margin from dp to pixels, for example 8 dp at density 2.0 gives an offsetY
        // of 16 px. The x offset passed on is always 0.
        val offsetY = if (needOffsetY) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, marginBottom.toFloat(), showViewAs.resources.displayMetrics
            ).toInt()
        } else 0
        showOnView(manager, showViewAs, gravity, animateStyle, 0, offsetY)
    }

    /**
     * Tapping the item at position: marks it as the only focused item, reports it and dismisses.
     */
    internal fun selectItem(position: Int) {
        // A position outside the list reports nothing and keeps the dialog open.
        if (position !in items.indices) return
        // Flags and focus are updated before the callback and dismiss, so any later bind or
        // setItemData uses the new focus.
        items.forEachIndexed { index, item -> item.isSelected = index == position }
        focusItemPosition = position
        onSelectItem?.invoke(position, items[position].text)
        // Dismissing with state loss allowed still works after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    override fun extendsOptions(): DialogOptions {
        val options = getDialogOptions()
        options.layoutId = R.layout.fastui_dialog_selector
        // No dim behind the list, and a touch outside it cancels the dialog.
        options.dimAmount = 0f
        options.touchCancel = true
        options.outCancel = true
        options.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                // Fails with an exception if the layout has no view with this id.
                val recyclerView: RecyclerView = holder.getView(R.id.selectorRecyclerView)!!
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.adapter = SuperAdapter.create(items, 0, RecyclerView.VERTICAL,
                    R.layout.fastui_item_selector, object : SuperAdapter.OnViewLoadedListener {
                        override fun onViewLoaded(itemView: View, any: Any, position: Int) {
                            // The casts expect the row layout's root to be a TextView and every
                            // data element to be an Item.
                            bindItem(itemView as TextView, any as Item)
                        }

                        override fun onViewClicked(itemView: View, any: Any, position: Int) {
                            selectItem(position)
                        }
                    })
                limitHeight(recyclerView)
                if (headAnimateIcon) {
                    // Scales the height from 0 to full around the top edge over 200 ms, so the
                    // list unfolds downward.
                    recyclerView.startAnimation(ScaleAnimation(
                        1f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f
                    ).apply { duration = 200 })
                }
            }
        }
        // Stored under TAG, so this replaces any other listener under the same key.
        options.showDismissMap[TAG] = DialogShowOrDismissListener().apply {
            onDialogShow { onDialogShow?.invoke() }
            onDialogDismiss { onDialogDismiss?.invoke() }
        }
        return options
    }

    private fun bindItem(textView: TextView, item: Item) {
        textView.text = item.text
        // With a null colour the row keeps the text colour from its layout.
        val color = if (item.isSelected) itemTextFocusColor else itemTextColor
        color?.let { textView.setTextColor(ContextCompat.getColor(requireContext(), it)) }
        itemFontSize?.let {
            // getDimensionPixelSize already returns pixels, so the size is set in px units to
            // avoid a second scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(it).toFloat())
        }
    }

    private fun limitHeight(recyclerView: RecyclerView) {
        // No limit when every item fits within the requested row count.
        if (showItemSize <= 0 || showItemSize >= items.size) return
        // Posted so that the rows have been laid out and have a measured height; the first row's
        // height stands for all rows. For example, 3 rows of 48 px with 8 px top and bottom
        // padding give a height of 160 px.
        recyclerView.post {
            val first = recyclerView.getChildAt(0) ?: return@post
            val params = recyclerView.layoutParams
            params.height = first.height * showItemSize + recyclerView.paddingTop + recyclerView.paddingBottom
            recyclerView.layoutParams = params
        }
    }

    companion object {
        private const val TAG = "SelectorDialog"

        fun build(manager: FragmentManager): SelectorDialog {
            val dialog = SelectorDialog()
            dialog.manager = manager
            return dialog
        }
    }
}
