/*
 * Pairs a solution type string, annotated with SupportSolutionProviderType, with untyped device
 * data that callers must cast before use.
 */
package com.obtafen.coreManager.dataModel

import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType

/**
 * 支持的机皇，方案传过来的数据
 */
class SupportTypeDevInfoModel {
    @SupportSolutionProviderType
    var solutionType: String? = null
    var devInfoBean: Any? = null   //设备数据
}
