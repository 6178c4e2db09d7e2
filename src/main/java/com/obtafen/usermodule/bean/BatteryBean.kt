/*
 * Holds a name, uuid and battery level, with the level kept as text.
 */
package com.obtafen.usermodule.bean

class BatteryBean(var name: String, var uuid: String, var battery_level: String)
