/*
 * Displays a date-grouped media grid, in which dataSource mixes DateItem headers with MediaInfo
 * entries, and keeps its selection flags in step with the parent group fragment and a shared
 * selection manager. The parent's concrete type decides which manager is used:
 * LocalAlbumGroupFragment maps to LocalAlbumDataManager and BaseCameraAlbumGroupFragment maps to
 * CameraAlbumDataManager. A tap goes through itemSelectDeal, which updates the manager, sends
 * count and all-selected events, and then hands the change to the parent. The parent-driven entry
 * points (onItemSelectUpdate, onSelectAlbumGroupCallback, onReceiveNotifySelectAll,
 * onReceiveNotifySelectAlbumGroup) rewrite the flags in this list and redraw it.
 */
package com.solvafen.gallery.base

import android.util.Log
import androidx.annotation.DrawableRes
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.callback.AlbumEventDelegate
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.event.EventAllSelected
import com.solvafen.gallery.event.SelectedFilesStatusEvent
import com.solvafen.gallery.event.UpdateSelectNumberEvent
import com.solvafen.gallery.local.LocalAlbumGroupFragment
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.view.AlbumItemView
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.channel.sendEvent

abstract class BaseChildAlbumFragment<BVM : BaseAlbumOperationViewModel> : AbsCateGridOperationFragment<BVM>(), AlbumEventDelegate {

    private val TAG = "BaseChildAlbumFragment"

    /**
     * The new state is the inverse of mediaInfo.selected, but this method never writes that flag
     * itself; it only passes the new state to the manager and to the parent.
     */
    override fun itemSelectDeal(itemView: AlbumItemView, mediaInfo: MediaInfo) {
        val dateYmd = mediaInfo.dateYmd
        val isSelected = !mediaInfo.selected
        // This cast and the one below throw unless this fragment sits inside a
        // BaseAlbumGroupFragment, which in turn sits inside an AbsGalleryFragment.
        val parentFragment = parentFragment as BaseAlbumGroupFragment<*>

        val albumFragment = parentFragment.parentFragment as AbsGalleryFragment<*>

        // 处理完毕本地逻辑之后 需要告知上一层 去更新第一层的UI 和 数据
        if (isSelected) {
            // Only selecting an item switches the gallery into local or remote edit mode;
            // deselecting never leaves edit mode here.
            if (isLocal()) {
                if (!albumFragment.editModeLocal) {
                    albumFragment.localEditMode()
                }
            } else {
                if (!albumFragment.editModeRemote) {
                    albumFragment.remoteEditMode()
                }
            }
        }

        // Any other parent type throws. The same when appears in three places, so a new group
        // fragment type must be added to each of them.
        val dataManager: AbsAlbumDataOperation = when (parentFragment) {
            is LocalAlbumGroupFragment -> {
                LocalAlbumDataManager
            }
            is BaseCameraAlbumGroupFragment -> {
                CameraAlbumDataManager
            }
            else -> {
                throw RuntimeException("parentFragment what is :$parentFragment")
            }
        }

        // If the manager reports that nothing is selected, the edit menu is hidden and the rest of
        // the callback is skipped, so no count or all-selected event is sent in that case.
        dataManager.updateSelectMediaInfo(mediaInfo, isSelected) { selectList, nothingSelected ->
            if (nothingSelected) {
                parentFragment.showEditViewMenu(false)
                return@updateSelectMediaInfo
            }

            // The callback logs that this date's header has no selected media left and tells the
            // parent to clear that group.
            dataManager.updateSelectDateCate(dateYmd, isSelected) { _ ->
                Log.i("Group", "$dateYmd 分组Header已经没有选中的MediaInfo")
                parentFragment.notifyGroupAllUnSelect(dateYmd)
            }

            Log.i(TAG, "updateSelectMediaInfo == " + selectList.size)
            sendEvent(UpdateSelectNumberEvent(selectList.size)) //第二层选中
            updateEditViewState(dataManager.selectMediaList)

            // This compares the manager's whole selection with the media in this list. For
            // example, with 12 media shown, 12 selected sends true and 11 sends false.
            if (dataManager.selectMediaList.size == dataSource.filterIsInstance<MediaInfo>().size) {
                sendEvent(EventAllSelected(true))
            } else {
                sendEvent(EventAllSelected(false))
            }
        }

        // position is not a parameter here; it is read from the inherited state.
        parentFragment.notifyItemSelectUpdateUI(itemView, mediaInfo, position, isSelected)
    }

    /**
     * The item is matched by name rather than by reference, so a MediaInfo instance coming from
     * another list still finds its entry; if names repeat, the first match wins.
     */
    override fun onItemSelectUpdate(view: AlbumItemView, item: MediaInfo, position: Int, selected: Boolean) {
        val dateYmd = item.dateYmd
        val mediaInfoItem = dataSource.filterIsInstance<MediaInfo>().firstOrNull {
            it.name == item.name
        }

        mediaInfoItem?.let {
            it.selected = selected
            val mediaIndex = dataSource.indexOf(it)
            awesomeDataRecyclerView.adapter.notifyItemChanged(mediaIndex)
        }

        // If no item of that name exists here, the date header is left untouched.
        val matchedItem = dataSource.filterIsInstance<MediaInfo>().firstOrNull {
            it.name == item.name
        } ?: return

        // 取消选择
        if (selected.not()) {
            val group = dataSource.filterIsInstance<DateItem>().firstOrNull {
                it.dateYmd == dateYmd
            }

            group?.apply {
                if (isSelectedAll) {
                    isSelectedAll = false
                }
                val groupIndex = dataSource.indexOf(this)
                awesomeDataRecyclerView.notifyItemChanged(groupIndex)
            }
            return
        }

        // 根据分组内媒体的selected状态判断当前分组是否全部选中
        val currentGroup = dataSource.filterIsInstance<MediaInfo>().filter { it.dateYmd == dateYmd }
        // The group is all-selected when every media item of that date is selected. For example, 5
        // of 5 gives true and 4 of 5 gives false.
        val groupAllSelected = if (currentGroup.size == currentGroup.filter { it.selected }.size) {
            Log.i("Group", "当前组 $dateYmd 已经全部选中啦")
            true
        } else {
            false
        }
        val dateItem = dataSource.filterIsInstance<DateItem>().firstOrNull {
            it.dateYmd == item.dateYmd
        }
        dateItem?.apply {
            // The header is redrawn only when its flag actually changes.
            if (isSelectedAll != groupAllSelected) {
                isSelectedAll = groupAllSelected
                val groupIndex = dataSource.indexOf(this)
                awesomeDataRecyclerView.notifyItemChanged(groupIndex)
            }
        }
    }

    override fun onRenderAlbumData(@MediaCategory cate: Int, mediaList: List<Any>, isPaged: Boolean) {
        // The list is changed only inside the posted block, so replacing data and redrawing happen
        // together on the handler's thread.
        handler.post {
            Log.i(TAG, "onRenderAlbumData---刷新分类cate：" + cate)
            // When isPaged is false the list is replaced; when it is true the page is appended.
            // Both cases do a full redraw.
            if (isPaged.not()) { //刷新
                dataSource.clear()
                dataSource.addAll(mediaList)
                notifyDataSetChanged()
            } else {
                dataSource.addAll(mediaList)
                notifyDataSetChanged()
            }
            // notifyDataSetChanged already shows the empty state for an empty list; this sets the
            // same empty view again.
            if (dataSource.size > 0) {
                showContent()
            } else {
                showStateEmpty(AlbumGlobalConfig.viewstate_empty_img, getString(R.string.viewstate_no_files_found))
            }
        }
    }

    /**
     * Toggles a whole date header. The group's media are collected from this list, pushed to the
     * manager, and then passed to the parent.
     */
    override fun onSelectAlbumGroupCallback(select: Boolean, dateYmd: Long, groupPosition: Int) {
        Log.i(TAG, "onSelectAlbumGroup --> Group:$groupPosition;dateYmd:$dateYmd:select:$select")
        val parentFragment = parentFragment as BaseAlbumGroupFragment<*>
        // 把本地数据源整理一下 传递出去
        val selectGroup = dataSource.filterIsInstance<MediaInfo>().filter { it.dateYmd == dateYmd }

        val dataManager = when (parentFragment) {
            is LocalAlbumGroupFragment -> {
                LocalAlbumDataManager
            }
            is BaseCameraAlbumGroupFragment -> {
                CameraAlbumDataManager
            }
            else -> {
                throw RuntimeException("parentFragment what is :$parentFragment")
            }
        }

        // toMutableList hands the manager a new list instead of the filtered one.
        dataManager.updateSelectMediaInfosByGroup(selectGroup.toMutableList(), select)

        parentFragment.notifySelectAlbumGroup(select, dateYmd, groupPosition, selectGroup)

        if (dataManager.selectMediaList.size > 0) {
            parentFragment.showEditViewMenu(true)
            Log.i(TAG, "onSelectAlbumGroup == " + dataManager.selectMediaList.size)
            sendEvent(UpdateSelectNumberEvent(dataManager.selectMediaList.size)) //第二层选中
            updateEditViewState(dataManager.selectMediaList)
        } else {
            // 没有选中项了，隐藏编辑菜单
            parentFragment.showEditViewMenu(false)
        }

        // Deselecting a group always sends false. Selecting sends true only when the selection
        // count matches all media here, and otherwise sends no event.
        if (select.not()) {
            sendEvent(EventAllSelected(false))
        } else {
            if (dataManager.selectMediaList.size == dataSource.filterIsInstance<MediaInfo>().size) {
                sendEvent(EventAllSelected(true))
            }
        }
    }

    /**
     * 是否显示lock图标 和remove from device图标
     */
    internal fun updateEditViewState(selectMediaList: List<MediaInfo>) {
        // Runs only for non-local lists and sends three flags: all selected items are local, all
        // are locked, all are unlocked. For example, 3 selected with 2 locked gives locked false
        // and unlocked false. An empty selection makes all three true, because 0 equals 0.
        if (!isLocal()) {
            val selectMediaLocalList = selectMediaList.filter { it.isLocal }
            val selectMediaLocked = selectMediaList.filter { it.isLock }
            val selectMediaRemote = selectMediaList.filter { !it.isLock }

            val isSelectAllMediaLocal = selectMediaLocalList.size == selectMediaList.size
            val isSelectAllMediaLocked = selectMediaLocked.size == selectMediaList.size
            val isSelectAllMediaRemote = selectMediaRemote.size == selectMediaList.size
            sendEvent(SelectedFilesStatusEvent(isSelectAllMediaLocal, isSelectAllMediaLocked, isSelectAllMediaRemote))
        }
    }

    override fun getFragmentTag(): String {
        // The fragment tag is the inherited action value.
        return action
    }

    /**
     * 二级列表全选逻辑处理
     */
    fun onReceiveNotifySelectAll(enableAll: Boolean) {
        // Every item and every header gets the same flag, and the whole list is redrawn once. The
        // manager then receives the full dataSource, DateItem entries included.
        dataSource.forEach {
            if (it is MediaInfo) {
                it.selected = enableAll
            }
            if (it is DateItem) {
                it.isSelectedAll = enableAll
            }
        }

        notifyDataSetChanged()

        val parentFragment = parentFragment as BaseAlbumGroupFragment<*>
        val dataManager = when (parentFragment) {
            is LocalAlbumGroupFragment -> {
                LocalAlbumDataManager
            }
            is BaseCameraAlbumGroupFragment -> {
                CameraAlbumDataManager
            }
            else -> {
                throw RuntimeException("parentFragment what is :$parentFragment")
            }
        }
        dataManager.updateSelectMediaInfosByAllSelect(dataSource, enableAll)
    }

    /**
     * 二级列表局部选中逻辑
     * @param select Boolean
     * @param dateYmd Long
     * @param groupPosition Int
     */
    fun onReceiveNotifySelectAlbumGroup(select: Boolean, dateYmd: Long, groupPosition: Int, selectGroup: List<MediaInfo>) {
        // Applies a group change pushed from the parent. Media are matched by name; the header
        // becomes all-selected only when no unselected media remain for that date.
        val localMedias = dataSource.filterIsInstance<MediaInfo>()
        val datItems = dataSource.filterIsInstance<DateItem>()
        // 遍历组中的媒体后更新数据源选中情况
        selectGroup.forEach { selected ->
            localMedias.firstOrNull { it.name == selected.name }?.selected = select
        }
        val group = localMedias.filter { it.dateYmd == dateYmd }

        // 取日期分组的是否全选
        group.firstOrNull {
            // A null result means no media in the group is unselected, which the code below treats
            // as all selected; an empty group therefore also counts as all selected.
            it.selected.not()
        }.let {
            val dateItem = datItems.firstOrNull { date ->
                date.dateYmd == dateYmd
            }
            dateItem?.apply {
                isSelectedAll = (it == null)
            }
        }

        notifyDataSetChanged()
    }

    override fun onLoadingAlbum() {
        showStateLoading()
    }

    /**
     * 取消当前分组的全选
     * @param dateYMD Long
     */
    override fun onClearGroupSelect(dateYMD: Long) {
        val dateItem = dataSource.filterIsInstance<DateItem>().firstOrNull {
            it.dateYmd == dateYMD
        }
        dateItem?.apply {
            if (isSelectedAll) {
                isSelectedAll = false
                val index = dataSource.indexOf(this)
                awesomeDataRecyclerView.notifyItemChanged(index)
            }
        }
    }

    /**
     * editMode = false 时 需要恢复编辑页面
     * @param isEditMode
     */
    override fun onEditMode(isEditMode: Boolean) {
        // The flag is always stored. When leaving edit mode, the selection flags in this list are
        // cleared only if the matching manager still holds selections; the manager's own list is
        // not cleared here.
        this.isEditMode = isEditMode

        if (isEditMode.not()) {
            val parentFragment = parentFragment as BaseAlbumGroupFragment<*>
            when (parentFragment.isLocal) {
                true -> {
                    if (LocalAlbumDataManager.selectMediaList.isEmpty()) {
                        return
                    }
                }
                else -> {
                    if (CameraAlbumDataManager.selectMediaList.isEmpty()) {
                        return
                    }
                }
            }
            // 遍历所有的item更新isSelectedAll 为false
            val selectedDateItems = dataSource.filterIsInstance<DateItem>().filter { it.isSelectedAll }

            selectedDateItems.forEach { dateItem ->
                dateItem.isSelectedAll = false
            }
            // 恢复mediaInfo选中状态
            val selectMediaInfos = dataSource.filterIsInstance<MediaInfo>().filter { it.selected }
            selectMediaInfos.forEach { media ->
                media.selected = false
            }
            // 更新界面选中ui 状态
            notifyDataSetChanged()
        }
    }

    private fun showContent() {
        awesomeDataRecyclerView.showContent()
    }

    private fun showStateLoading() {
        awesomeDataRecyclerView.showLoading()
    }

    fun showStateError(
        @DrawableRes showResId: Int = AlbumGlobalConfig.viewstate_error_img,
        errorTextDesc: String = "",
        errorTextBtn: String = "",
        @DrawableRes btnBackgroundResId: Int = AlbumGlobalConfig.viewstate_error_btn_background
    ) {
        // By default the error image and button background come from AlbumGlobalConfig, and the
        // texts are blank.
        awesomeDataRecyclerView.showError(showResId, errorTextDesc, errorTextBtn, btnBackgroundResId)
    }

    fun showStateEmpty(
        @DrawableRes showHeaderResId: Int = AlbumGlobalConfig.viewstate_empty_img,
        emptyTextDesc: String = "",
        emptyTextBtn: String = "",
        @DrawableRes btnBackgroundResId: Int = AlbumGlobalConfig.viewstate_empty_btn_background
    ) {
        // By default the empty image and button background come from AlbumGlobalConfig, and the
        // texts are blank.
        awesomeDataRecyclerView.showEmpty(showHeaderResId, emptyTextDesc, emptyTextBtn, btnBackgroundResId)
    }

    /**
     * Redraws the whole list, then switches to the empty state with the no-files text when
     * dataSource has no entries.
     */
    fun notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged dataSource.size = " + dataSource.size)
        awesomeDataRecyclerView.notifyDataSetChanged()
        if (dataSource.isNullOrEmpty()) {
            showStateEmpty(
                AlbumGlobalConfig.viewstate_empty_img,
                getString(R.string.viewstate_no_files_found),
                ""
            )
        }
    }

    fun notifyDataItemChanged(index: Int) {
        awesomeDataRecyclerView.notifyItemChanged(index)
    }

    /**
     * A read-only view of the inherited isEditMode, set through onEditMode.
     */
    val editMode: Boolean
        get() = isEditMode
}
