/*
 * Turns a download status code into a Chinese debug label: codes 1 to 6 each have their own, and
 * any other code, such as 7, gets the unknown-status label.
 */
package com.obtafen.downloader

class DownloadStatusDebugHelper {

    fun getDownloadStatusDesc(status: Int): String {
        var msg = "下载状态未知"
        when (status) {
            1 -> {
                msg = "准备下载"
            }
            2 -> {
                msg = "下载暂停"
            }

            3 -> {
                msg = "下载中"
            }

            4 -> {
                msg = "下载错误"
            }

            5 -> {
                msg = "下载完成"
            }

            6 -> {
                msg = "下载取消"
            }
        }
        return msg
    }
}
