/*
 * Pairs a platform product id with a version code string.
 */
package com.obtafen.platformapi.bean

class SupportFirmVersion {
    /**
     * 平台产品ID
     */
    var product_id: Int? = null
    /**
     * 版本号
     */
    var version_code: String? = null
}
