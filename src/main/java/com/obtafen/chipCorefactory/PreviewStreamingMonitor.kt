/*
 * Declares callbacks for the loading, success and failure stages of a preview stream.
 */
package com.obtafen.chipCorefactory

/**
 *
 * 预览监听接口
 * @className: PreviewStreamingMonitor
 *
 */

interface PreviewStreamingMonitor {
    fun previewStreamLoading()
    fun previewStreamSuccess()
    fun previewStreamFailed()
}
