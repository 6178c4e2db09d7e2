package com.obtafen.chipCorefactory.component

import com.obtafen.chipCorefactory.model.DeviceMode
import kotlinx.coroutines.CoroutineScope

/**
 * connect suspends until a DeviceMode is ready. connectTo returns nothing, so its result arrives
 * only through the callback.
 */
interface Connect {

    /**
     * 传统方式连接设备
     * @description
     * 最佳方式依旧是 [connectTo] 进行连接操作
     *
     */
    suspend fun connect(): DeviceMode?

    /**
     * 连接设备结果回调设计
     * @description 依旧保持较为简捷的回调接口
     */
    fun connectTo(scope: CoroutineScope, block: (DeviceMode?) -> Unit)

    /**
     * 释放设备连接
     */
    suspend fun releaseDevice()

}
