/*
 * Holds one media file's metadata and its download state. Setting create_date also derives
 * dateYmd, the start of that day in UTC+8, in seconds. downloadProgress, downloadStatus and
 * isLocal keep each other consistent: progress 100, status 5 or local true makes all three report
 * a finished local file. Any other value changes only its own field. Sorting orders files by
 * create_date.
 */
package com.obtafen.chipCorefactory.model

import android.net.Uri
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.define.MediaType
import java.io.Serializable
import java.util.Date

class MediaInfo : Comparable<MediaInfo>, Serializable {

    // 文件本地路径
    var path: String = ""
    var uri: Uri? = null
    var selected = false

    // 文件大小
    var size: Long = 0

    // 视频中播放时间-秒
    var time = 0

    // 缩略图
    var cover_url: String = ""

    // 封面(视频或图片略缩图)
    var thumb_url: String = ""

    @MediaType
    var type = 0

    // 本地创建时间-服务端返回的时间戳 时间戳-秒
    var create_date: Long = 0
        set(date) {
            field = date
            // Converts the seconds to milliseconds, then subtracts the milliseconds elapsed since
            // UTC+8 midnight (offset 28800000 ms) and converts back to seconds; e.g. date 86400
            // gives time 86400000, remainder 28800000 and a result of 57600, which is midnight of
            // that UTC+8 day.
            val day = Date(date * 1000)
            val time = day.time
            // 按 UTC+8 取当天零点
            this.dateYmd = (time - (28800000 + time) % (1000 * 60 * 60 * 24)) / 1000
        }
    var name: String = ""
    var resolution: String = "" // 分辨率
    var fps = "" // 帧率

    // 文件id(解析得到) 版本号_文件类型_年月日_时分秒
    var fileId: String = ""
    var source: String = ""//远程下载地址

    @MediaCategory
    var mediaCategory = -1 // 类型 -1 未知 0 图像 1 视频 2紧急录像
    var downloadProgress=0
        /**
         * Each of the three linked setters writes its own field first and assigns the others only
         * when they differ, so the cascade through isLocal and downloadStatus ends after one pass
         * instead of recursing. The nested synchronized setters lock the same object, and since
         * that monitor is reentrant they do not block each other.
         */
        @Synchronized set(progress) {
            field = progress
            if (progress == 100) {
                if (!isLocal) {
                    isLocal = true
                }
                if (downloadStatus != 5) {
                    downloadStatus = 5
                }
            }
        }

    var downloadStatus: Int=0
        @Synchronized set(downloadStatus) {
            field = downloadStatus
            if (downloadStatus == 5) {
                if (this.downloadProgress != 100) {
                    this.downloadProgress = 100
                }
                if (!isLocal) {
                    isLocal = true
                }
            }
        }
    var downloadingSpeed: String = ""
    var dateYmd: Long = 0 // 当天零点时间戳-秒
    var isLocal: Boolean = false
        @Synchronized set(local) {
            field = local // 标识是否本地文件
            if(local){
                if (downloadStatus != 5) {
                    downloadStatus = 5
                }
                if (downloadProgress != 100) {
                    downloadProgress = 100
                }
            }
        }

    var isLock: Boolean = false // 是否是重要文件
    var isLove: Boolean = false // 是否是收藏文件

    /**
     * Orders ascending by create_date by subtracting the two timestamps and narrowing the Long
     * difference to Int.
     */
    override fun compareTo(other: MediaInfo): Int {
        return (create_date - other.create_date).toInt()
    }

    override fun toString(): String {
        return "\n[\n" +
                "MediaInfo:\n" +
                "path=" + path + "\n" +
                "size=" + size + "\n" +
                "time=" + time + "\n" +
                "cover_url=" + cover_url + "\n" +
                "thumb_url=" + thumb_url + "\n" +
                "mediaCategory=" + mediaCategory + "\n" +
                "mediaType=" + type + "\n" +
                "create_date=" + create_date + "\n" +
                "fileName=" + name + "\n" +
                "fileId=" + fileId + "\n" +
                "source=" + source + "\n" +
                "durationTime=" + time + "\n" +
                "dateYmd=" + dateYmd + "\n" +
                "isLocal=" + isLocal + "\n" +
                "selected=" + selected + "\n" +
                "isLock=" + isLock + "\n" +
                "isLove=" + isLove + "\n" +
                "]\n"
    }

    var fileWidth: Long = 0

    var fileHeight: Long = 0

    var frameRate: Double = 0.toDouble()

    var image_size: String = ""
    var optical_info:String = ""
}
