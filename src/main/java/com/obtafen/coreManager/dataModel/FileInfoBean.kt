/*
 * Describes one file, local or remote, and builds the address used to show or fetch it. Local
 * files return path directly. Remote ones read the connection type and host IP from
 * DevConnectManager, and get an empty string unless the type is 1. The creation time is stored raw
 * and reformatted on first read, and ordering follows path.
 */
package com.obtafen.coreManager.dataModel

import android.util.Log
import com.obtafen.coreManager.connectManager.DevConnectManager
import java.io.Serializable

/**
 * 封装的 TF 卡、手机上的 文件
 */
class FileInfoBean : Comparable<FileInfoBean>, Serializable {

    var type: Int = 0

    var isLocal: Boolean = false
    var DownLoadStatus = -1
    var path: String? = null
    var  thumbUrl: String =  ""
    var  sourceUrl: String = ""
    var size: String? = null
    private var create: String? = null
    var create_ymd: String? = null
    var download_progress: Int = 0// 下载进度
    var time: String? = null
    var isSelected: Boolean = false
    var isCompat: Boolean = false
    var canEdit: Boolean = false
    var isDownload: Boolean = false



    val isVideo: Boolean
        get() = type == 2

    fun getCreate(): String? {
        if (create == null) {
            return create_ymd
        } else {
            val builder = StringBuilder()
            // A 14-character value such as 12345678901234 becomes 1234/56/78 90:12:34 and is
            // stored back, so later reads skip this branch; other lengths return unchanged.
            if (create!!.length == 14) {
                builder.append(create!!.substring(0, 4)).append("/")
                builder.append(create!!.substring(4, 6)).append("/")
                builder.append(create!!.substring(6, 8)).append(" ")
                builder.append(create!!.substring(8, 10)).append(":")
                builder.append(create!!.substring(10, 12)).append(":")
                builder.append(create!!.substring(12, 14))
                create = builder.toString()
            }
        }
        return create
    }

    fun setCreate(create: String) {
        this.create = create
        Log.i("FileInfoBean", "set create: $create")
    }

    fun getCreateYmd(): String? {
        return create_ymd
    }

    fun setCreateYmd(create: String) {
        // Keeps the text before the first whitespace, so "A B" gives "A" and " B" gives an empty
        // string; empty input leaves no element to index.
        create_ymd = create.split("\\s".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        Log.i("FileInfoBean", "create_ymd $create_ymd")
    }

    fun getTHMFileUrl(): String? {
        if (isLocal)
            return path
        else {
           return if (DevConnectManager.getInstance().getDevConnectType() == 1){
               if(thumbUrl.isNotEmpty()){
                   return  thumbUrl
               }else{
                   // Cuts path at its first dot, so "DIR/CLIP.MP4" yields a URL ending in
                   // "DIR/CLIP.THM".
                   val temp = path!!
                       .split("\\.".toRegex())
                       .dropLastWhile { it.isEmpty() }
                       .toTypedArray()[0]
                   return "http://" + DevConnectManager.getInstance().devHostIp + "/" + temp +".THM"
               }
            }
            else
                ""
        }
    }

    fun getOriginFileUrl(): String {
        if (isLocal)
            return path!!
        else
            return if(DevConnectManager.getInstance().getDevConnectType() == 1){
                // A non-empty sourceUrl is used as is; otherwise path is appended to the host IP.
                if(sourceUrl.isNotEmpty()){

                    sourceUrl
                }else{
                    "http://" + DevConnectManager.getInstance().devHostIp + "/"+path
                }
            }
            else
               ""
    }

    /**
     * 按路径排序(null 在前),路径相同返回 0
     */
    override fun compareTo(other: FileInfoBean): Int {
        return compareValues(path, other.path)
    }
}
