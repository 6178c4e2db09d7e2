/*
 * Holds one Wi-Fi network's name, level, state, capabilities and password as strings; it is
 * serializable so it can be passed whole, and it is ordered by parsing level as an integer.
 */
package com.obtafen.coreManager.wifi

import java.io.Serializable

class WifiBean : Comparable<WifiBean>, Serializable {

    var wifiName: String? = null
    var level: String? = null
    var state: String? = null
    var capabilities: String? = null
    var passwd: String? = null

    override fun toString(): String {
        return "WifiBean{" +
                "wifiName='" + wifiName + '\''.toString() +
                ", level='" + level + '\''.toString() +
                ", state='" + state + '\''.toString() +
                ", capabilities='" + capabilities + '\''.toString() +
                ", passwd='" + passwd + '\''.toString() +
                '}'.toString()
    }

    // ascending by signal level
    override fun compareTo(o: WifiBean): Int {
        // Both levels must be non-null integer strings or this throws; e.g. "-40" against "-70"
        // gives 30, so -40 sorts after -70.
        return java.lang.Integer.parseInt(level!!) - java.lang.Integer.parseInt(o.level!!)
    }


}
