/*
 * LoadMoreListener checks canLoadMore on each scroll, then calls loadMore near the list end.
 */
package com.obtafen.fastui.recyclerview

interface OnLoadMoreListener {
    fun loadMore()
    fun canLoadMore():Boolean
}
