/*
 * Holds a device's descriptive fields, all nullable strings starting as null, and is Serializable
 * so instances can be serialized.
 */
package com.obtafen.coreManager.connectManager

import java.io.Serializable

class DeviceInfoBean : Serializable {
    var type: String? = null
    var model: String? = null
    var name: String? = null
    var softversion: String? = null
    var hardversion: String? = null
    var serialnum: String? = null
    var runtimes: String? = null
    var timeout: String? = null
    var startdate: String? = null
    var networkstatus: String? = null
}
