package com.obtafen.platformapi.bean

/**
 * The latest firmware of a camera model: its version code and where to fetch it.
 */
class FirmwareVersionBean {
    var product_id: Int? = null
    var version_code: String? = null
    var url: String? = null
}
