/*
 * Builds a fixed view tree in code: this FrameLayout holds a StateLayout, which holds a
 * RecyclerView bound to a MultiTypeAdapter. Callers register item types on adapter, set a layout
 * manager, hand over the list with bindSourceData, and call a notify method after changing that
 * list. The show methods switch between the list and its placeholder states by delegating to the
 * StateLayout.
 */
package com.obtafen.fastui.recyclerview.awesome

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.obtafen.fastui.statelayout.StateLayout

/**
 * A RecyclerView with a multi-type adapter inside a [StateLayout], so one view shows the list or
 * its loading, empty and error states. Item types are registered on [adapter]; the items are the
 * caller's list given to [bindSourceData], kept by reference.
 */
class AwesomeDataRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val viewStateLayout: StateLayout = StateLayout(context)
    val recyclerView: RecyclerView = RecyclerView(context)
    val adapter: MultiTypeAdapter = MultiTypeAdapter()

    init {
        // The RecyclerView becomes the StateLayout's content child, so the show methods hide or
        // reveal it.
        viewStateLayout.addView(
            recyclerView,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        addView(
            viewStateLayout,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // The adapter is set here, but the RecyclerView lays nothing out until
        // registerLayoutManager gives it a layout manager.
        recyclerView.adapter = adapter
    }

    fun registerLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun bindSourceData(items: List<Any>) {
        // The list is kept by reference; changes made to it in place need a notify call before
        // they show.
        adapter.items = items
    }

    /**
     * These pass straight to the adapter; positions refer to the list given to bindSourceData.
     */
    fun notifyDataSetChanged() = adapter.notifyDataSetChanged()

    fun notifyItemChanged(position: Int) = adapter.notifyItemChanged(position)

    fun notifyItemInserted(position: Int) = adapter.notifyItemInserted(position)

    fun notifyItemRemoved(position: Int) = adapter.notifyItemRemoved(position)

    fun showLoading() = viewStateLayout.showLoading()

    fun showContent() = viewStateLayout.showContent()

    /**
     * With the defaults, StateLayout hides the image, text and button, and a background id of 0
     * leaves the button's background unchanged.
     */
    fun showEmpty(
        @DrawableRes imageResId: Int = 0,
        desc: String = "",
        btnText: String = "",
        @DrawableRes btnBackgroundResId: Int = 0
    ) = viewStateLayout.showEmpty(imageResId, desc, btnText, btnBackgroundResId)

    fun showError(
        @DrawableRes imageResId: Int = 0,
        desc: String = "",
        btnText: String = "",
        @DrawableRes btnBackgroundResId: Int = 0
    ) = viewStateLayout.showError(imageResId, desc, btnText, btnBackgroundResId)
}
