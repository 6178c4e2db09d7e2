/*
 * Holds SD card state, total and used as nullable strings; toString prints one per line, and nulls
 * print as "null".
 */
package com.obtafen.hisiApi.bean

class SDStateBean {
    var total: String? = null
    var used: String? = null
    var sdstate: String? = null

    override fun toString(): String {
        return "sdstate:" + this.sdstate + "\ntotal:" + this.total + "\nused:" + this.used
    }
}
