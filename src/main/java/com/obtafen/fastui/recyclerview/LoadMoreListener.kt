/*
 * Watches RecyclerView scrolling and calls loadMore when the last fully visible item is within
 * VISIBLE_THRESHOLD of the end. Each scroll event first checks canLoadMore, then posts loadMore to
 * the main thread, at most once per 500 ms.
 */
package com.obtafen.fastui.recyclerview

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreListener(
    private val VISIBLE_THRESHOLD: Int = 5, private val onLoadMoreListener: OnLoadMoreListener
) : RecyclerView.OnScrollListener() {
    /**
     * Time in milliseconds of the last loadMore run; starting at 0 lets the first trigger through.
     */
    private var lastCallbackLoadMore :Long = 0
    private val handler = Handler(Looper.getMainLooper())




    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if(!onLoadMoreListener.canLoadMore()){
            return
        }
        recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))
        val layoutManager  = recyclerView.layoutManager as GridLayoutManager


        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

        // With the default threshold of 5 and 20 items, last visible 16 gives 4 < 5, so true; 15
        // gives 5, so false.
        var isBottom = VISIBLE_THRESHOLD > totalItemCount - lastVisibleItem

        Log.i("LoadMoreListener","lastVisiblePosition:$lastVisibleItem | totalItemCount:$totalItemCount isBottom:$isBottom")
        if (isBottom) {
            // Skip if a load-more callback ran less than 500 ms ago
            if(System.currentTimeMillis() - lastCallbackLoadMore < 500){
                return
            }

            // The timestamp is set inside the posted block, so the 500 ms window starts when
            // loadMore actually runs.
            handler.post{
                onLoadMoreListener.loadMore()
                lastCallbackLoadMore = System.currentTimeMillis()
            }
        }
    }
}
