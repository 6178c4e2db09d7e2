package m.mifan.acase.core

/**
 * Battery state of the camera. capacity is the level in percent, -1 when unknown; charge is true
 * while the camera is charging.
 */
data class BatteryInfo(val capacity: Int, val charge: Boolean)
