package com.obtafen.hisiApi.bean

/**
 * Reply of getbatterycapacity.cgi: capacity in percent, charge and ac are "1" while charging or on
 * external power. Values stay strings as the camera sends them.
 */
class BatteryCapacityBean {
    var capacity: String? = null
    var charge: String? = null
    var ac: String? = null

    override fun toString(): String {
        return "capacity:$capacity\ncharge:$charge\nac:$ac"
    }
}
