/*
 * Shows a fixed, non-scrolling horizontal row of icon tabs with a single selection. bindTab copies
 * the given beans into an owned list and builds the adapter. A click or initTab then clears every
 * selected flag, sets one, redraws all rows and reports the choice to the optional
 * SwitchTabListener. The selected flag on each SmartTabBean is the only selection state, and
 * drawing reads it to choose the highlighted background.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.datamodel.SmartTabBean
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter

class SmartTabView : RecyclerView {
    /**
     * bindTab clears and refills this list, but it holds the caller's bean references, so
     * selection changes also show on the caller's objects.
     */
    private val tabItemList = mutableListOf<SmartTabBean>()
    private var tabAdapter: SuperAdapter? = null
    private var switchTabListener:SwitchTabListener?=null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        setLayoutManager(object : LinearLayoutManager(context,RecyclerView.HORIZONTAL,false) {
            // Returning false stops the user from scrolling the row, so tabs past the visible
            // width cannot be reached by swiping.
            override fun canScrollHorizontally(): Boolean {
                return false // Disable horizontal scrolling
            }
        })

    }

    fun bindTab(tabs: List<SmartTabBean>) {
        tabItemList.clear()
        tabItemList.addAll(tabs)
        tabAdapter = SuperAdapter.create(tabItemList, tabItemList.size, 0, R.layout.smart_tab_item, object : SuperAdapter.OnViewLoadedListener {
            override fun onViewLoaded(itemView: View, any: Any, position: Int) {
                val ivTab = itemView.findViewById<ImageView>(R.id.viewImageTab)
                val tabItemModel = any as SmartTabBean
                ivTab.setImageResource(tabItemModel.tabResId)
                val itemRoot = itemView.findViewById<ConstraintLayout>(R.id.itemRoot)
                // The else branch clears the background so that a recycled view that last showed a
                // selected tab does not keep its highlight.
                if (tabItemModel.selected) {
                    ivTab.setBackgroundResource(AlbumGlobalConfig.nav_tab_item_selected_background)
                } else {
                    ivTab.background = null
                }
            }

            override fun onViewClicked(itemView: View, any: Any, position: Int) {
                val smartTabData = any as SmartTabBean
                switchTab(position,smartTabData)
            }
        })
        adapter = tabAdapter
    }

    private fun switchTab(position: Int, smartTabData: SmartTabBean) {
        // Tapping the tab that is already selected does nothing, so the listener is not called
        // again for the same tab.
        if (tabItemList[position].selected){
            return
        }

        tabItemList.forEach { it.selected = false }
        tabItemList[position].selected = true

        if (null != adapter) {
            // A full refresh is used because both the old and the new selected rows change their
            // background.
            adapter?.notifyDataSetChanged()
        }

        switchTabListener?.onTabSwitch(position,smartTabData)
    }

    /**
     * Works like a click but is driven by the caller; it must follow bindTab, with position in
     * range. With tabs A (selected) and B, initTab(0) returns without calling the listener, while
     * initTab(1) selects B and reports (1, B). A listener added after this call does not hear it.
     */
    fun initTab(position: Int) {
        if (tabItemList[position].selected){
            return
        }

        tabItemList.forEach { it.selected = false }
        tabItemList[position].selected = true

        if (null != adapter) {
            adapter?.notifyDataSetChanged()
        }

        switchTabListener?.onTabSwitch(position,tabItemList[position])
    }

    /**
     * Replaces any previous listener, because only one is held.
     */
    fun addSwitchTabListener(switchTabListener:SwitchTabListener){
        this.switchTabListener = switchTabListener
    }

    fun interface SwitchTabListener{
        fun onTabSwitch(position: Int,smartTabData: SmartTabBean)
    }
}
