/*
 * Device timing record: expire_date, file_time and duration are Ints, and time_unit is text.
 */
package com.obtafen.usermodule.bean

class DeviceTimeBean(var device_name: String, var uuid: String, var uid: Int, var expire_date: Int, var file_time: Int, var duration: Int, var time_unit: String)
