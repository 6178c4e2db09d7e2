/*
 * Carries device identity, version and status fields as nullable strings, and is Serializable so
 * Java serialization can write it whole.
 */
package com.obtafen.hisicore.bean

import java.io.Serializable

class DeviceInfoBean : Serializable {
    var name: String? = null
    var serialnum: String? = null
    var type: String? = null
    var hardversion: String? = null  //硬件版本
    var softversion: String? = null  //软件版本
    var startdate: String? = null
    var runtimes: String? = null
    var model: String? = null //设备型号
    var networkstatus: String? = null  //网络状态
    var timeout: String? = null

    /**
     * Prints all ten fields in an order that differs from the declaration order, one per line with
     * a trailing newline; unset fields print as "null".
     */
    override fun toString(): String {
        return "name:" + this.name + "\nserialnum:" + this.serialnum + "\ntype:" + this.type + "\nnetworkstatus:" + this.networkstatus + "\nsoftversion:" + this.softversion + "\nhardversion:" + this.hardversion + "\nstartdate:" + this.startdate + "\nruntimes:" + this.runtimes + "\nmodel:" + this.model + "\ntimeout:" + this.timeout + "\n"
    }
}
