/*
 * Holds a gallery's selection state and its five categorised data source lists. The selection
 * lives in selectMediaList, which has the chosen items, and selectDateCategory, which has date
 * values. Group and select-all updates add one date entry per selected item, so a date can repeat
 * and its count follows how many items of that day are chosen. Single, group and select-all
 * updates report the result through callbacks or an UpdateSelectNumberEvent, while
 * updateSelectDateCate changes date entries alone. The release methods empty either the selection
 * or the sources.
 */
package com.solvafen.gallery.base

import android.util.Log

import com.solvafen.gallery.event.UpdateSelectNumberEvent
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.channel.sendEvent

abstract class AbsAlbumDataOperation {

    private val TAG = "AbsAlbumDataOperation"

    //当前的所有选择条目
    var selectMediaList = mutableListOf<MediaInfo>()

    //已选择条目的日期分组
    var selectDateCategory = mutableListOf<Long>()

    /**
     * Adds or removes one item, matching by name rather than list equality. It throws when adding
     * a name already present or removing one that is absent. The callback receives the live list
     * and true when it is now empty, and the date list is not touched.
     */
    fun updateSelectMediaInfo(
        mediaInfo: MediaInfo,
        selected: Boolean,
        updateSelectCallback: ((MutableList<MediaInfo>, Boolean) -> Unit)
    ) {
        val findEntity = selectMediaList.find { it.name == mediaInfo.name }
        if (selected) {
            if (findEntity != null) {
                throw RuntimeException("have same data media info,cant add again")
            }
            selectMediaList.add(mediaInfo)

        } else {
            if (findEntity == null) {
                throw RuntimeException("have not same data media info,cant reduce")
            }
            if (!selectMediaList.remove(findEntity)) {
                throw RuntimeException("selectMediaList.remove failed")
            }
        }
        updateSelectCallback.invoke(this.selectMediaList, selectMediaList.size == 0)
    }


    /**
     * @param mediaInfos:传入的多个MediaInfo条目
     * @param selected:是添加还是移除
     * @param updateSelectCallback:更新发生时的回调
     * 功能：根据日期的分组，进行选择多个选择
     */
    fun updateSelectMediaInfosByGroup(
        mediaInfos: MutableList<MediaInfo>, selected: Boolean,
        updateSelectCallback: ((MutableList<MediaInfo>, Boolean) -> Unit)? = null
    ) {
        if (selected) {
            // 先清除掉相同年月日的日期分组
            val filterYmd = selectDateCategory.filter { it == mediaInfos[0].dateYmd }
            // Removing every entry of that date before adding one per item leaves exactly as many
            // entries as the group has items, e.g. a 3-item day that held 1 entry ends with 3.
            val removeRet = selectDateCategory.removeAll(filterYmd)
            Log.i(
                TAG, "updateSelectMediaInfosByGroup -- 清除掉相同日期的DateYmd " +
                        "group:${removeRet};removeRet filterYmd : ${filterYmd}"
            )
            for (mediaInfo in mediaInfos) {
                // Membership uses list equality, so an item already selected is not added twice.
                if (!selectMediaList.contains(mediaInfo)) {
                    selectMediaList.add(mediaInfo)
                }
                selectDateCategory.add(mediaInfo.dateYmd)
            }
        } else {
            // Deselecting removes at most one date entry per item, e.g. 3 items dated D take away
            // up to 3 entries of D.
            for (mediaInfo in mediaInfos) {
                if (selectMediaList.contains(mediaInfo)) {
                    selectMediaList.remove(mediaInfo)
                }
                if (selectDateCategory.contains(mediaInfo.dateYmd)) {
                    selectDateCategory.remove(mediaInfo.dateYmd)
                }
            }
        }

        Log.i(
            TAG, "updateSelectMediaInfosByGroup " +

                    "\nselectDateCategory :${selectDateCategory}" +
                    "\nselectMediaList:${selectMediaList}"
        )
        // The callback is optional, and when given it receives the live list and whether the list
        // is now empty.
        updateSelectCallback?.let {
            updateSelectCallback.invoke(selectMediaList, selectMediaList.size == 0)
        }

    }

    /**
     * 编辑-选择全选时
     * @param dataSource:媒体信息
     * @param enableAll:是全选还是全部取消选择
     * 功能：选择指定范围的所有条目
     */
    fun updateSelectMediaInfosByAllSelect(dataSource: MutableList<Any>, enableAll: Boolean) {
        if (enableAll) {
            // Entries of the mixed source list that are not MediaInfo are skipped.
            for (item in dataSource.filterIsInstance<MediaInfo>()) {
                // The date is added only for a newly selected item, so repeated select-all calls
                // keep one date entry per selected item.
                if (!selectMediaList.contains(item)) {
                    selectMediaList.add(item)
                    selectDateCategory.add(item.dateYmd)
                }
            }
        } else {
            // Deselect-all clears the whole selection, not only the items found in dataSource.
            selectDateCategory.clear()
            selectMediaList.clear()
        }

        // Listeners learn the new count through this event instead of a callback.
        sendEvent(UpdateSelectNumberEvent(selectMediaList.size))
    }

    /**
     * 根据时间分组来选择或者取消选择
     * @param dateYmd：时间分组
     * @param isAdd：是否添加还是取消选择
     * 功能：选择或者取消选择数据
     */
    fun updateSelectDateCate(
        dateYmd: Long,
        isAdd: Boolean,
        notFound: ((Long) -> Unit)? = null,
        callbackSelectedGroupIds: ((List<Long>) -> Unit)? = null
    ) {
        if (isAdd) {
            // Adds a single entry, even when the date is already present.
            selectDateCategory.add(dateYmd)
        } else {
            if (selectDateCategory.contains(dateYmd)) {
                // Only the first matching entry is removed, and notFound fires once no entry of
                // that date remains. For example, [D, D, E] becomes [D, E] without notFound, while
                // [D, E] becomes [E] and triggers it.
                selectDateCategory.remove(dateYmd)
                if (!selectDateCategory.contains(dateYmd)) {
                    notFound?.invoke(dateYmd)
                }
            } else {
                // Removing a date that was never added is treated as a caller error.
                throw RuntimeException("没有找到相同的DateYMD，请确保之前已经添加成功")
            }

        }
        // When the list is now empty there is no callback; otherwise the callback receives every
        // remaining entry equal to dateYmd, which can be an empty list.
        if (selectDateCategory.size > 0) {
            val selectedGroupIds = selectDateCategory.filter {
                it == dateYmd
            }
            callbackSelectedGroupIds?.invoke(selectedGroupIds)
        }
    }

    /**
     * Clears both selection lists together so that items and date entries stay in step.
     */
    fun releaseSelectData() {
        selectDateCategory.clear()
        selectMediaList.clear()
    }

    /**
     * 分类的数据源：全部、视频、图片、锁定、喜欢 列表
     */
    //默认情况下全部
    var allMediaSource = mutableListOf<Any>()

    //所有分类的视频
    var videoMediaSource = mutableListOf<Any>()

    //所有分类的图片
    var photoMediaSource = mutableListOf<Any>()

    //所有分类的锁定
    var lockMediaSource = mutableListOf<Any>()

    //所有分类的喜欢
    var likeMediaSource = mutableListOf<Any>()

    /**
     * Empties the five category lists and leaves the selection lists as they are.
     */
    fun releaseStoreData() {
        allMediaSource.clear()
        videoMediaSource.clear()
        photoMediaSource.clear()
        lockMediaSource.clear()
        likeMediaSource.clear()
    }
}
