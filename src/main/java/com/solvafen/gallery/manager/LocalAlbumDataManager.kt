/*
 * Updates the cached media lists after a batch delete. Deleted items are removed by name from all
 * five lists, and then each list is rebuilt with FileFilter.filterGroupCategory. Deleted items are
 * also removed from the selection, and selected flags are set again on the rebuilt lists. A delete
 * event is broadcast at the end. Items are matched only by name, so two files with the same name
 * count as one.
 */
package com.solvafen.gallery.manager

import android.util.Log
import com.solvafen.gallery.FileFilter
import com.solvafen.gallery.base.AbsAlbumDataOperation
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.channel.sendEvent

object LocalAlbumDataManager : AbsAlbumDataOperation() {
    /**
     * 一次性删除大量文件
     */
    fun deleteLocalMediaFiles(successList: List<MediaInfo>) {
        // For each deleted item, only the first match by name is removed from each list. Later
        // items with the same name stay.
        successList.forEach { mediaInfo ->
            // 删除成功的本地媒体文件
            allMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == mediaInfo.name
            }?.let {
                allMediaSource.remove(it)
            }
            //删除视频类型的Video 文件
            videoMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == mediaInfo.name
            }?.let {
                videoMediaSource.remove(it)
            }
            //删除图片类型的 photo 文件
            photoMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == mediaInfo.name
            }?.let {
                photoMediaSource.remove(it)
            }
            //删除加密的内容
            lockMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == mediaInfo.name
            }?.let {
                lockMediaSource.remove(it)
            }
            likeMediaSource.filterIsInstance<MediaInfo>().find {
                it.name == mediaInfo.name
            }?.let {
                likeMediaSource.remove(it)
            }
        }

        // Only MediaInfo entries are passed in, so any other element type is dropped. The list is
        // then refilled with whatever filterGroupCategory returns. The other four lists below are
        // rebuilt the same way.
        FileFilter.filterGroupCategory(allMediaSource.filterIsInstance<MediaInfo>()).apply {
            allMediaSource.clear()
            allMediaSource.addAll(this)
        }
        FileFilter.filterGroupCategory(videoMediaSource.filterIsInstance<MediaInfo>()).apply {
            videoMediaSource.clear()
            videoMediaSource.addAll(this)
        }

        FileFilter.filterGroupCategory(photoMediaSource.filterIsInstance<MediaInfo>()).apply {
            photoMediaSource.clear()
            photoMediaSource.addAll(this)
        }

        FileFilter.filterGroupCategory(lockMediaSource.filterIsInstance<MediaInfo>()).apply {
            lockMediaSource.clear()
            lockMediaSource.addAll(this)
        }

        FileFilter.filterGroupCategory(likeMediaSource.filterIsInstance<MediaInfo>()).apply {
            likeMediaSource.clear()
            likeMediaSource.addAll(this)
        }

        // An empty selection skips this step. For each deleted item, only its first match by name
        // is removed from the selection.
        if(selectMediaList.isNotEmpty()) {
            successList.forEach { mediaInfo ->
                selectMediaList.find {
                    it.name == mediaInfo.name
                }?.let {
                    selectMediaList.remove(it)
                }
            }
        }

        // 重新标记仍处于选中状态的文件
        val selectList = selectMediaList
        if (selectList.size > 0){
            // This sets selected to true on the first match by name in each rebuilt list. It never
            // clears flags on other items.
            selectList.forEach { selectInfo ->
                allMediaSource.filterIsInstance<MediaInfo>().find {
                    it.name == selectInfo.name
                }?.let {
                    it.selected = true
                }
                videoMediaSource.filterIsInstance<MediaInfo>().find {
                    it.name == selectInfo.name
                }?.let {
                    it.selected = true
                }
                photoMediaSource.filterIsInstance<MediaInfo>().find {
                    it.name == selectInfo.name
                }?.let {
                    it.selected = true
                }

                lockMediaSource.filterIsInstance<MediaInfo>().find {
                    it.name == selectInfo.name
                }?.let {
                    it.selected = true
                }

                likeMediaSource.filterIsInstance<MediaInfo>().find {
                    it.name == selectInfo.name
                }?.let {
                    it.selected = true
                }
            }
        }
        // The event is sent after every list is updated and carries the full deleted list together
        // with 0.
        sendEvent(DeleteLocalFileEventChannel(successList, 0))
        // The logged size counts allMediaSource as rebuilt above.
        Log.i("Delete","allLocalData 删除后 size："+allMediaSource.size)
    }
}
