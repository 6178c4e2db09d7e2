/*
 * Horizontal strip of optical parameters. It puts an OpticalParamAdapter into a horizontal
 * RecyclerView and ties a SlidingIndicator to it that pages five items at a time. Callers fill it
 * with updateParamDataList, move it with slidingTo and receive checked positions through
 * addItemCheckedCallback, which forwards the adapter's callback. The indicator's own sliding
 * callback only logs.
 */
package com.landerex.actioncamera.opticalsetting

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.dylanc.slidingindicator.OnSlidingCallback
import com.dylanc.slidingindicator.SlidingIndicator
import com.dylanc.slidingindicator.setupWithRecyclerView
import com.landerex.actioncamera.R

class SlidingOpticalParamView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val spanCount = 5 // 每页显示item数
    /**
     * The view owns this list and refills it from the caller's list, so later changes to the
     * caller's list object do not reach it.
     */
    private val opticalParamList = mutableListOf<OpticalParamEntry>()

    private val slidingIndicator: SlidingIndicator
    private val viewParamRecyclerView: RecyclerView
    private val opticalParamAdapter: OpticalParamAdapter
    private val layoutManager: LinearLayoutManager

    init {
        // With attachToRoot set to true, the layout's children are added directly under this
        // ConstraintLayout.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_optical_sliding_param, this, true)
        viewParamRecyclerView = rootView.findViewById(R.id.viewParamRecyclerView)
        slidingIndicator = rootView.findViewById(R.id.slidingIndicator)
        layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        // The unselected color comes first because the adapter's first parameter is the color for
        // unchecked cells.
        opticalParamAdapter = OpticalParamAdapter(
            R.color.optical_param_unselected_color, R.color.optical_param_selected_color
        )
        viewParamRecyclerView.layoutManager = layoutManager
        viewParamRecyclerView.adapter = opticalParamAdapter
        // spanCount ties the indicator's paging to five items per page.
        slidingIndicator.setupWithRecyclerView(viewParamRecyclerView, spanCount, false, object : OnSlidingCallback{
            override fun onSlidingPosition(position: Int) {
                Log.i("Sliding","on Sliding position:$position")
            }
        })
    }

    fun updateParamDataList(data: List<OpticalParamEntry>) {
        opticalParamList.clear()
        opticalParamList.addAll(data)
        opticalParamAdapter.updateList(opticalParamList)
        // The maximum is the last index, so 12 entries give 11 and an empty list gives -1.
        slidingIndicator.setMaxValue(opticalParamList.size-1)
    }

    fun slidingTo(position: Int){
        // Only the indicator is moved here; it was tied to the recycler view in init.
        slidingIndicator.scrollToPosition(position)
    }

    /**
     * The lambda is wrapped in the adapter's interface, and calling this again replaces the
     * previous lambda.
     */
    fun addItemCheckedCallback(itemCheck: (position: Int) -> Unit){
        opticalParamAdapter.addItemCheckedCallback(object : OpticalParamAdapter.OnSelectedCallback{
            override fun onItemChecked(position: Int) {
                itemCheck.invoke(position)
            }
        })
    }

}
