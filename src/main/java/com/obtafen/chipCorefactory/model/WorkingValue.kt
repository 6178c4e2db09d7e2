/*
 * Holds five current setting values, each kept as a plain string. Either constructor can build it:
 * the empty one or one that fills all five fields in order.
 */
package com.obtafen.chipCorefactory.model

class WorkingValue {

    /**
     * Every field defaults to an empty string, so the no-argument constructor yields empty values
     * and never null.
     */
    var cur_awb: String = ""
    var cur_burst_number: String = ""
    var cur_image_size: String = ""
    var cur_iso: String = ""

    var cur_resolution: String = ""

    constructor()
    constructor(
        cur_awb: String, cur_burst_number: String,
        cur_image_size: String, cur_iso: String,
        cur_resolution: String
    ) {
        this.cur_awb = cur_awb
        this.cur_burst_number = cur_burst_number
        this.cur_image_size = cur_image_size
        this.cur_iso = cur_iso
        this.cur_resolution = cur_resolution
    }

    /**
     * Joins all five fields on one line with " | " between them, with no trailing separator.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("cur_awb = $cur_awb | ")
        sb.append("cur_burst_number = $cur_burst_number | ")
        sb.append("cur_image_size = $cur_image_size | ")
        sb.append("cur_iso = $cur_iso | ")
        sb.append("cur_resolution = $cur_resolution")
        return sb.toString()
    }


}
