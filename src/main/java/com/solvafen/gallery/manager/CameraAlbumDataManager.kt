/*
 * Keeps the camera album's cached media lists in step with work done on the device: it clears
 * local flags, removes remotely deleted files, sets lock and like flags, and merges newly loaded
 * pages into a grouped list. The five sources inherited from AbsAlbumDataOperation (all, video,
 * photo, lock, like) are changed in place. Incoming MediaInfo is matched to them only by name,
 * taking the first match in each source. After a remote delete, every source is rebuilt through
 * FileFilter.filterGroupCategory and the remaining selection is re-marked before events are sent.
 * updateList takes adapter-style callbacks so the caller's view is told exactly which range
 * changed.
 */
package com.solvafen.gallery.manager

import android.util.Log
import com.solvafen.gallery.FileFilter
import com.solvafen.gallery.base.AbsAlbumDataOperation
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.event.DeleteRemoteFileEventChannel
import com.solvafen.gallery.event.RemoteGalleryDataChangeEvent
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.sendEvent

object CameraAlbumDataManager : AbsAlbumDataOperation() {


    private const val TAG = "CameraAlbumDataManager"

    /**
     * For each deleted local file, clears isLocal on the first same-named MediaInfo in each of the
     * five sources. Entries that are not MediaInfo, such as date headers, are skipped by
     * filterIsInstance, and a name found in no source changes nothing.
     */
    fun updateDeleteLocalFileFlag(deletedLocalList: List<MediaInfo>) {
        deletedLocalList.forEach { deleteLocalFile ->

            allMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                mediaInfo.name == deleteLocalFile.name
            }?.let {
                it.isLocal = false
            }

            //计算当前mediaSource中是否有对应文件
            videoMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                mediaInfo.name == deleteLocalFile.name
            }?.let {
                it.isLocal = false
            }

            photoMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                mediaInfo.name == deleteLocalFile.name
            }?.let {
                it.isLocal = false
            }

            lockMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                mediaInfo.name == deleteLocalFile.name
            }?.let {
                it.isLocal = false
            }

            likeMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                mediaInfo.name == deleteLocalFile.name
            }?.let {
                it.isLocal = false
            }
        }
    }


    //更新本地数据源
    fun deleteRemoteMediaFiles(successList: List<MediaInfo>) {
        // Only the first same-named entry per source is removed, so a name held twice in one
        // source leaves one copy behind.
        successList.forEach { deleteRemoteFile ->
            allMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == deleteRemoteFile.name
            }?.let {
                allMediaSource.remove(it)
            }

            videoMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == deleteRemoteFile.name
            }?.let {
                videoMediaSource.remove(it)
            }

            photoMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == deleteRemoteFile.name
            }?.let {
                photoMediaSource.remove(it)
            }

            lockMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == deleteRemoteFile.name
            }?.let {
                lockMediaSource.remove(it)
            }

            likeMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == deleteRemoteFile.name
            }?.let {
                likeMediaSource.remove(it)
            }
        }

        // Each source is regrouped from its MediaInfo entries alone, so its old headers are
        // dropped and replaced by whatever filterGroupCategory returns. This runs for all five
        // sources even when no entry was removed.
        val allGroupList = FileFilter.filterGroupCategory(allMediaSource.filterIsInstance<MediaInfo>())
        allMediaSource.clear()
        allMediaSource.addAll(allGroupList)
        val videoGroupList = FileFilter.filterGroupCategory(videoMediaSource.filterIsInstance<MediaInfo>())
        videoMediaSource.clear()
        videoMediaSource.addAll(videoGroupList)
        val photoGroupList = FileFilter.filterGroupCategory(photoMediaSource.filterIsInstance<MediaInfo>())
        photoMediaSource.clear()
        photoMediaSource.addAll(photoGroupList)
        val lockGroupList = FileFilter.filterGroupCategory(lockMediaSource.filterIsInstance<MediaInfo>())
        lockMediaSource.clear()
        lockMediaSource.addAll(lockGroupList)
        val likeGroupList = FileFilter.filterGroupCategory(likeMediaSource.filterIsInstance<MediaInfo>())
        likeMediaSource.clear()
        likeMediaSource.addAll(likeGroupList)

        //删除选择的
        if (selectMediaList.isNotEmpty()) {
            // Deleted files leave the selection first, so the pass below only re-marks names that
            // are still selected.
            successList.forEach { deleteRemoteFile ->
                selectMediaList.find {
                    it.name == deleteRemoteFile.name
                }?.let {
                    selectMediaList.remove(it)
                }
            }
        }

        if (selectMediaList.size > 0) {
            // For each remaining selection, sets selected on the first same-named entry in every
            // regrouped source. This pass only sets the flag and never clears it.
            selectMediaList.forEach { selectMediaInfo ->
                allMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                    mediaInfo.name == selectMediaInfo.name
                }?.let {
                    it.selected = true
                }

                videoMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                    mediaInfo.name == selectMediaInfo.name
                }?.let {
                    it.selected = true
                }

                photoMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                    mediaInfo.name == selectMediaInfo.name
                }?.let {
                    it.selected = true
                }

                lockMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                    mediaInfo.name == selectMediaInfo.name
                }?.let {
                    it.selected = true
                }

                likeMediaSource.filterIsInstance<MediaInfo>().find { mediaInfo ->
                    mediaInfo.name == selectMediaInfo.name
                }?.let {
                    it.selected = true
                }
            }
        }

        // The delete event carries the whole successList, even names that matched no cached entry.
        sendEvent(DeleteRemoteFileEventChannel(deletedMediaList = successList))
        Log.i("Delete","allCameraData 删除后 size："+allMediaSource.size)
        //全部数据为空时发送相册数据变化事件
        if (
            allMediaSource.isNullOrEmpty()
        ) {
            // Fires only when the all source is left empty after the delete, and passes false.
            sendEvent(
                RemoteGalleryDataChangeEvent(false)
            )
        }

    }

    // type: 1 加锁，2 喜欢；action: 0 取消，1 设置
    fun updateFileLockLike(
        mediaInfo: MediaInfo,
        action: Int,
        type: Int
    ): MediaInfo {
        // Type 1 maps to isLock and type 2 to isLove; action 0 clears the flag and action 1 sets
        // it. Any other type or action leaves the object untouched. The same instance is returned,
        // which lets callers chain on it. Example: type 2 with action 1 sets isLove to true.
        when (type) {
            1 -> {
                when (action) {
                    0 -> {
                        mediaInfo.isLock = false
                    }

                    1 -> {
                        mediaInfo.isLock = true
                    }

                }
            }
            2 -> {
                when (action) {
                    0 -> {
                        mediaInfo.isLove = false
                    }

                    1 -> {
                        mediaInfo.isLove = true
                    }
                }
            }
        }
        return mediaInfo
    }

    fun updateMediaFileInfo(successList: List<MediaInfo>, action: Int, type: Int) {
        // The strategy is read once per call and is consulted only when a lock is set on a file
        // that is absent from the lock source.
        val galleryStrategy = DeviceProxy.getGalleryStrategy()
        successList.forEach { mediaInfo ->
            allMediaSource.filterIsInstance<MediaInfo>().find { cached ->
                cached.name == mediaInfo.name
            }?.let { info ->
                updateFileLockLike(info, action, type)
            }

            videoMediaSource.filterIsInstance<MediaInfo>().find { cached ->
                cached.name == mediaInfo.name
            }?.let { info ->
                updateFileLockLike(info, action, type)
            }

            photoMediaSource.filterIsInstance<MediaInfo>().find { cached ->
                cached.name == mediaInfo.name
            }?.let { info ->
                updateFileLockLike(info, action, type)
            }

            // The lock source gets its own handling because its membership, not just a flag,
            // follows the lock state.
            lockMediaSource.filterIsInstance<MediaInfo>().find { cached ->
                cached.name == mediaInfo.name
            }?.let { info ->
                when (action) {
                    0 -> {
                        if (type == 1) {
                            // Unlocking removes the entry from the lock source and does not call
                            // updateFileLockLike on it here.
                            val removeResult = lockMediaSource.remove(info)
                            Log.i(TAG, "解锁-在lockMediaSource中移除掉--removeResult=$removeResult")
                        }
                        if (type == 2) {
                            updateFileLockLike(info, action, type)
                        } else {}
                    }

                    1 -> {
                        updateFileLockLike(info, action, type)
                    }

                    else -> {}
                }
            } ?: when (action) {
                // This elvis branch runs only when the lock source has no same-named entry,
                // because every let branch above yields a non-null value. Clearing a flag on such
                // a file needs nothing here.
                0 -> {}
                1 -> {
                    // Setting a flag here mutates the incoming mediaInfo itself, not a cached
                    // entry. A newly locked file is added to the lock source only when the
                    // strategy does not support paging loading, while a like is applied to the
                    // object without adding it anywhere.
                    updateFileLockLike(mediaInfo, action, type).let { lockFile ->
                        if (type == 1 && !galleryStrategy.supportPagingLoading) {
                            //根据支持分页查询来判断对加锁数据源的操作
                            lockMediaSource.add(lockFile)
                        } else {}
                    }
                }
                else -> {}
            }

            likeMediaSource.filterIsInstance<MediaInfo>().find { cached ->
                cached.name == mediaInfo.name
            }?.let { info ->
                updateFileLockLike(info, action, type)
            }

            // Also updates the first same-named entry in
            // CameraGalleryTabDataManager.allFileCacheList, a cache outside the five inherited
            // sources.
            CameraGalleryTabDataManager.allFileCacheList
                .find { cached ->
                    cached.name == mediaInfo.name
                }?.let { info ->
                updateFileLockLike(info, action, type)
            }
        }

    }

    /**
     * Merges one page of media into a grouped list kept with the newest group first, choosing
     * where to insert by comparing DateItem.dateYmd at the seam. With isNewest, the page is newer
     * data for the front; otherwise it is an older page appended at the end. Outside the
     * empty-source case, both the grouped page and sourceData must hold at least one DateItem and
     * one MediaInfo, or first() and last() throw NoSuchElementException.
     */
    fun updateList(
        sourceData: MutableList<Any>,
        updateDataList: List<MediaInfo>,
        @MediaCategory mediaCategory: Int,
        isNewest: Boolean,
        notifyDataSetChanged: () -> Unit,
        notifyItemRangeInserted: (positionStart: Int, itemCount: Int) -> Unit
    ) {

        // Every MediaInfo in the page is stamped with mediaCategory before any insert, including
        // on the empty-source path.
        val filterNewCacheItemList =
            FileFilter.filterGroupCategory(updateDataList).onEach {
                if (it is MediaInfo) {
                    it.mediaCategory = mediaCategory
                }
            }

        // An empty list takes the whole grouped page with a full refresh, since there is no seam
        // to compare.
        if (sourceData.isEmpty()) {
            sourceData.addAll(filterNewCacheItemList)
            notifyDataSetChanged.invoke()
            return
        }

        val filterDateItemList =
            filterNewCacheItemList.filterIsInstance<DateItem>()
        val filterMediaInfoList =
            filterNewCacheItemList.filterIsInstance<MediaInfo>()

        val lastNewCacheMedia = filterMediaInfoList.last()
        val firstFilterNewCacheItem = filterDateItemList.first()
        val lastFilterNewCacheItem = filterDateItemList.last()

        val sourceDateItemList = sourceData.filterIsInstance<DateItem>()
        val sourceMediaList = sourceData.filterIsInstance<MediaInfo>()

        val firstDateItem = sourceDateItemList.first()
        val lastDateItem = sourceDateItemList.last()
        val lastMedia = sourceMediaList.last()

        // For a newer page, the page's oldest group is compared with the cache's newest group. If
        // it is newer, the page goes in front; on the same date, it merges into the first group;
        // if it is older, the method throws.
        if (isNewest) {
            //更新的分组的最后一个分组时间『大』于Cache列表的最新分组时间时，
            //将当前更新的分组添加在Cache列表的最前面
            if (lastFilterNewCacheItem.dateYmd > firstDateItem.dateYmd) {
                // The grouped entries of this update, DateItem headers included, are inserted at
                // the front.
                sourceData.addAll(
                    0, filterNewCacheItemList
                )
                notifyItemRangeInserted.invoke(0, filterNewCacheItemList.size)
                return
            }
            // Throwing here leaves sourceData unchanged, because nothing has been inserted yet.
            if (lastFilterNewCacheItem.dateYmd < firstDateItem.dateYmd) {
                throw RuntimeException("如果更新的分组的最后一个分组时间「小」于Cache列表的最新分组时间时，参数的原因是机器时间变更，暂不处理")
            }
            if (lastFilterNewCacheItem.dateYmd == firstDateItem.dateYmd) {
                // The page's media go right after the cached first header at index 1, and the
                // page's own headers are not inserted. Example: a one-group page of 3 items on the
                // cache's first date is reported as inserted at 1 with count 3.
                sourceData.addAll(1, filterMediaInfoList)
                notifyItemRangeInserted.invoke(1, filterMediaInfoList.size)
                return
            }
        } else {
            // For an older page, the page's newest group is compared with the cache's oldest
            // group.
            if (firstFilterNewCacheItem.dateYmd == lastDateItem.dateYmd) {
                // The page's first entry, taken to be the header of the shared date, is dropped so
                // that group keeps a single header; the rest is appended.
                filterNewCacheItemList.removeAt(0)
                sourceData.addAll(filterNewCacheItemList)
                // The start index is the size before addAll, so with 10 cached items and 4 appended
                // it is 10.
                notifyItemRangeInserted.invoke(sourceData.size - filterNewCacheItemList.size, filterNewCacheItemList.size)
                return
            }
            if (firstFilterNewCacheItem.dateYmd < lastDateItem.dateYmd) {
                // A strictly older first group starts a new group, so the page is appended
                // together with its headers.
                sourceData.addAll(filterNewCacheItemList)
                notifyItemRangeInserted.invoke(sourceData.size - filterNewCacheItemList.size, filterNewCacheItemList.size)
                return
            }
            // A first group newer than the cache's last group throws a RuntimeException before
            // anything is inserted, so sourceData is left as it was.
            if (firstFilterNewCacheItem.dateYmd > lastDateItem.dateYmd) {
                throw RuntimeException("如果加载更多的Data第一个时间分组大于Cache Source数据源的最后一个分组，则是非法操作")
            }
        }
    }

}
