/*
 * Abstract base for device protocols, whose subclasses must implement suspending device release.
 */
package com.obtafen.chipCorefactory.component

abstract class BaseProtocol {
    fun print(any: Any) {
    }

    /**
     * 关闭设备
     * @description 关闭设备工作流程
     */
    abstract suspend fun releaseDevice()
}
