/*
 * A LinearLayoutManager whose default child layout params fill the parent's width and wrap their
 * height, where the base class wraps content in both dimensions.
 */
package com.obtafen.coreManager.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet

class NiceLinearLayoutManager @JvmOverloads constructor(context: Context?,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0,
                                                        defStyleRes: Int = 0) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * RecyclerView uses these when an item view is added without layout params of its own, so such
     * rows stretch across the list.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }
}
