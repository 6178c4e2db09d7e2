/*
 * Turns a list of MediaInfo into a flat, date-grouped list for display: for each distinct dateYmd,
 * in the order dates first appear, a DateItem header is followed by every item with that date. The
 * per-tab functions first optionally narrow the list (by media type, or by isLock for the lock
 * tab), then group it, stamp mediaCategory on the grouped items and, when asked, post the grouped
 * list as an event. The stamping changes the MediaInfo instances passed in, so calls for different
 * tabs over the same objects overwrite each other's category. The lock path runs only when
 * AlbumGlobalConfig lists a LOCK tab.
 */
package com.solvafen.gallery

import android.util.Log
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.define.SupportRemoteTab
import com.solvafen.gallery.event.OnLoadRemoteAllMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteLockedMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemotePhotoMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteVideoMediaProcessEvent
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.channel.sendEvent

/**
 * Media按拍摄日期分组的工具类
 *
 */
object FileFilter {

    /**
     * 拍摄日期 分组 推荐 （附带拍摄日期 分组 和 Media分组）
     */
    fun filterGroupCategory(mediaList: List<MediaInfo>): MutableList<Any> {
        // Holds DateItem and MediaInfo entries together; for example, items dated 5, 3, 5 become
        // [DateItem(5), first item, third item, DateItem(3), second item]. An empty input gives an
        // empty list.
        val smList = ArrayList<Any>()
        foundSameAttrByDate(mediaList).forEach { createDateYmd ->
            smList.add(DateItem(createDateYmd))
            // Rescans the whole input once per date, so work grows with dates times items; items
            // keep their input order within a group.
            smList.addAll(filterSameDateList(createDateYmd, mediaList))
        }
        return smList
    }

    /**
     * 找出相同属性名称的列表（同一天拍摄的Media为同一组）
     *
     * @return 返回此List<MediaInfo>的拍摄日期
     */
    private fun foundSameAttrByDate(mediaInfoList: List<MediaInfo>): List<Long> {
        // distinct keeps the first occurrence of each date, which fixes the order of the headers.
        return deduplication(mediaInfoList.map { it.dateYmd })
    }

    /**
     * 相同属性的值列表去重
     *
     * @return 不含重复属性值的列表
     */
    private fun deduplication(sameKeyValueArray: List<Long>): List<Long> {
        return distinct(sameKeyValueArray)
    }

    /**
     * 找出相同createDateYmd的MediaInfo集合
     *
     * @param createDateYmd 拍摄日期
     */
    private fun filterSameDateList(
        createDateYmd: Long,
        originData: List<MediaInfo>,
    ): List<MediaInfo> {
        return originData.filter { it.dateYmd == createDateYmd }
    }

    /**
     * 去重
     *
     * @return 不含重复属性值的列表
     */
    private fun <T> distinct(t: List<T>): List<T> {
        return t.distinct()
    }

    /**
     * 视频分类：按拍摄日期分组并标记为视频分类
     */
    fun filterVideoCateFiles(
        fileList: List<MediaInfo>,
        isFromAllCategory: Boolean,
        supportChannelEventNotifyUpdateEachTab: Boolean,
        supportPagingLoading: Boolean,
    ): List<Any> {
        // When isFromAllCategory is false, the list is taken as already video-only and is not
        // checked.
        val videoCategory = if (isFromAllCategory) fileList.filter {
            it.type == MediaType.media_type_video
        } else {
            fileList
        }
        val videoCateDateGroup = filterGroupCategory(videoCategory)
        videoCateDateGroup.forEach {
            if (it is MediaInfo) {
                // Sets the field on the caller's own objects, since filter returns the same
                // references; a later tab call on them replaces this value.
                it.mediaCategory = 2
            }
        }
        if (supportChannelEventNotifyUpdateEachTab) {
            Log.i("RemoteGallery", "sendEvent 发送加载到Remote Video Media 事件")
            // The event carries the same list instance that is returned, so later changes to one
            // show in the other.
            sendEvent(
                OnLoadRemoteVideoMediaProcessEvent(
                    videoCateDateGroup,
                    supportPagingLoading
                )
            )
        }
        return videoCateDateGroup
    }

    /**
     * 照片分类：按拍摄日期分组并标记为照片分类
     *
     * @param isFromAllCategory true时，先从全部类型中筛选出照片
     * @param supportChannelEventNotifyUpdateEachTab true时，发送事件刷新当前分类数据集
     * @return 当前分类tag页的集合列表
     */
    fun filterPhotoCateFiles(
        fileList: List<MediaInfo>,
        isFromAllCategory: Boolean,
        supportChannelEventNotifyUpdateEachTab: Boolean,
        supportPagingLoading: Boolean,
    ): List<Any> {
        // Same narrowing as the video path, keyed on the photo type.
        val photoCategory = if (isFromAllCategory) fileList.filter { it.type == MediaType.media_type_photo } else fileList
        val photoDefaultDateGroup = filterGroupCategory(photoCategory)
        photoDefaultDateGroup.forEach {
            if (it is MediaInfo) {
                it.mediaCategory = 1
            }
        }
        if (supportChannelEventNotifyUpdateEachTab) {
            Log.i("RemoteGallery", "sendEvent 发送加载到Remote Photo Media 事件")
            sendEvent(
                OnLoadRemotePhotoMediaProcessEvent(
                    photoDefaultDateGroup,
                    supportPagingLoading
                )
            )
        }
        return photoDefaultDateGroup
    }

    /**
     * 全部类型：按拍摄日期分组并标记为全部分类
     */
    fun filterAllCateFiles(
        fileList: List<MediaInfo>,
        supportChannelEventNotifyUpdateEachTab: Boolean,
        supportPagingLoading: Boolean,
    ): List<Any> {
        // No narrowing here: every input item is grouped.
        val dateGroup = filterGroupCategory(fileList)
        dateGroup.forEach {
            if (it is MediaInfo) {
                it.mediaCategory = 0
            }
        }
        if (supportChannelEventNotifyUpdateEachTab) {
            Log.i("RemoteGallery", "sendEvent 发送加载到Remote All Media 事件")
            sendEvent(
                OnLoadRemoteAllMediaProcessEvent(
                    dateGroup,
                    supportPagingLoading
                )
            )
        }
        return dateGroup
    }

    /**
     * 锁定分类：仅在配置了锁定tab(type 3)时分组，否则返回空列表
     */
    fun filterLockCateFiles(
        fileList: List<MediaInfo>,
        isFromAllCategory: Boolean,
        supportChannelEventNotifyUpdateEachTab: Boolean,
        supportPagingLoading: Boolean,
    ): List<Any> {
        // Only the presence of a LOCK entry matters; its other fields are not read.
        val lockConfig = AlbumGlobalConfig.supportRemoteGallerySmartTab.firstOrNull {
            it.type == SupportRemoteTab.LOCK
        }
        if (lockConfig == null) {
            // Returns without posting any event, so lock listeners are not told of this call.
            return ArrayList()
        } else {
            val lockCategory =
                if (isFromAllCategory) fileList.filter { it.isLock } else fileList
            // Unlike the other tabs, mediaCategory is left as it was on these items.
            val lockGroup = filterGroupCategory(lockCategory)
            Log.i("Gallery", "分组数据 lockGroup：$lockGroup")
            if (supportChannelEventNotifyUpdateEachTab) {
                Log.i("RemoteGallery", "sendEvent 发送加载到Remote Lock Media 事件")
                sendEvent(
                    OnLoadRemoteLockedMediaProcessEvent(
                        lockGroup,
                        supportPagingLoading
                    )
                )
            }
            return lockGroup
        }
    }

}
