/*
 * Event carrying a deleted local media list and an integer action code, defaulting to 0.
 */
package com.solvafen.gallery.event

import com.obtafen.chipCorefactory.model.MediaInfo

//删除成功的本地文件列表数据
class DeleteLocalFileEventChannel(val  deletedMediaList: List<MediaInfo>, val action:Int = 0) {
    override fun toString(): String {
        // Log text puts the list and the action on separate lines.
        return "deletedMediaList:$deletedMediaList \n action:$action"
    }
}
